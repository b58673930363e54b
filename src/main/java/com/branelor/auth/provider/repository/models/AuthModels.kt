/*
 * Request and response bodies for sign-in, token refresh, subscriptions, terms and device
 * registration, read and written by Gson; @SerializedName supplies the snake_case JSON keys.
 */
package com.branelor.auth.provider.repository.models

import com.google.gson.annotations.SerializedName

/**
 * The grant_type defaults, "password" here and "refresh_token" below, let callers pass only the
 * credentials or the refresh token.
 */
data class LoginUserDTO(
    val username: String,
    val password: String,
    @SerializedName("grant_type") val grantType: String = "password",
)

data class RefreshTokenDTO(
    val refresh_token: String?,
    @SerializedName("grant_type") val grantType: String = "refresh_token",
)

/**
 * Every field is nullable with a null default, so a key missing from the JSON leaves that field
 * null.
 */
data class AuthTokenDTO(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("expires_in") val expiresIn: Long? = null,
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("client_id") val clientId: Int? = null,
)

data class SubscriptionDTO(
    val type: String? = null,
    val id: Int? = null,
    val subscriptions: List<Item>? = null,
) {
    data class Item(val name: String? = null, @SerializedName("mobile_enabled") val mobileEnabled: Boolean? = null)
}

data class TermsOfUseDTO(val content: String? = null)

data class RecordDeviceBody(
    @SerializedName("device_id") val deviceId: String? = null,
    @SerializedName("device_token") val deviceToken: String? = null,
    val platform: String = "android",
)
