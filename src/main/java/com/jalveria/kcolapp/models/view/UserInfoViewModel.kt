package com.jalveria.kcolapp.models.view

/**
 * The signed-in user as the OAuth userinfo endpoint names it; userId registers push
 * notifications.
 */
data class UserInfoViewModel(
    val userId: String
)
