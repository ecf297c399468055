package com.jalveria.kcolapp.models.api

/**
 * The tokens the web sign-in hands back in its redirect (access_token, refresh_token). Kept on the device
 * only; no endpoint serves it.
 */
data class AuthToken(
    val accessToken: String?,
    val refreshToken: String?
)
