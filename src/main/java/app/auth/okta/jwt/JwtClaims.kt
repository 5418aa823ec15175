/*
 * Exposes a token's claims as a map keyed by claim name.
 */
package app.auth.okta.jwt

interface JwtClaims {
    val claims: Map<String, Any>
}
