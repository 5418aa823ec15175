package com.pritelor.integration.linkedin.data

/**
 * A signed-in LinkedIn member's credentials: member id, short-lived access token, long-lived
 * refresh token and when the access token expires (epoch millis).
 */
data class AccountCredentials(
    val userId: String,
    val shortLivedToken: String?,
    val longLivedToken: String?,
    val expiresSinceStart: Long
) {
    val accessToken: String? get() = shortLivedToken

    val refreshToken: String? get() = longLivedToken
}
