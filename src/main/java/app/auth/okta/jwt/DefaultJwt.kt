/*
 * Holds a parsed token's raw string, its optional issue and expiry times, and its claims.
 */
package app.auth.okta.jwt

data class DefaultJwt(val tokenValue: String,
                      val issuedAt: Long?,
                      val expiresAt: Long?,
                      override val claims: Map<String, Any>) : JwtClaims
