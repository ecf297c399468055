/*
 * Carries the user_id field of the userinfo answer and maps it to the view model.
 */
package com.jalveria.kcolapp.models.api

import com.google.gson.annotations.SerializedName
import com.jalveria.kcolapp.models.view.UserInfoViewModel

/**
 * The OAuth2 userinfo answer (absolute URL, not under the API base path). JSON: {"user_id": "0051x000001AbCd"}.
 */
data class UserInfo(@SerializedName("user_id") val userId: String?)

/**
 * A missing user_id becomes an empty id rather than null.
 */
fun UserInfo.toUserInfoViewModel(): UserInfoViewModel = UserInfoViewModel(userId.orEmpty())
