/*
 * Parses an ID token into claims, and one overload also takes a nonce; both overloads may throw
 * JwtVerificationException.
 */
package app.auth.okta.jwt

import com.okta.jwt.JwtVerificationException as JoseException

interface JwtParser {
    @Throws(JoseException::class)
    fun parse(idToken: String) : JwtClaims?
    @Throws(JoseException::class)
    fun parse(idToken: String, nonce: String) : JwtClaims?
}
