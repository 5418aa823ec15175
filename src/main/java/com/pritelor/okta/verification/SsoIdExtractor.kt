/*
 * Derives a user's SSO ID from a token response by verifying its JWTs with JwtParser and reading
 * one claim. OktaSettings chooses which token the claim comes from and under which key name.
 * getSsoId runs both validations first, then reads the claim from the id token or the access
 * token. Verification errors are wrapped in OktaOAuthException.
 */
package com.pritelor.okta.verification

import app.auth.okta.OktaRequest
import app.auth.okta.OktaSettings
import app.auth.okta.jwt.JwtClaims
import app.auth.okta.jwt.JwtParser
import com.github.scribejava.apis.openid.OpenIdOAuth2AccessToken
import com.github.scribejava.core.model.OAuth2AccessToken
import com.okta.jwt.JwtVerificationException as JoseException

open class SsoIdExtractor(private val jwtVerifier: JwtParser, private val config: OktaSettings) {

    @Throws(OktaOAuthException::class)
    open fun getSsoId(oktaRequest: OktaRequest, tokenResponse: OAuth2AccessToken?): String {
        tokenResponse ?: throw OktaOAuthException("Invalid access token")

        // Both validations run whatever the setting, so the access token must parse even when the
        // SSO ID comes from the id token.
        val accessTokenClaims = validateAccessToken(tokenResponse)
        val idTokenClaims = validateIdToken(oktaRequest, tokenResponse)

        val ssoId = if (config.isIdTokenSsoEnabled) {
            // Null here means the response carried no id token, because validateIdToken returns
            // null only for a plain OAuth2AccessToken.
            idTokenClaims ?: throw OktaOAuthException("Invalid id token")
            idTokenClaims.claims[config.idTokenSsoIdKeyName] as String?
                ?: throw OktaOAuthException("SSO ID field not found in id token claims.")
        } else {
            accessTokenClaims.claims[config.accessTokenSsoIdKeyName] as String?
                ?: throw OktaOAuthException("SSO ID field not found in access token claims.")
        }

        return ssoId
    }

    @Throws(OktaOAuthException::class)
    protected fun validateIdToken(oktaRequest: OktaRequest, tokenResponse: OAuth2AccessToken?): JwtClaims? {
        var idTokenClaims: JwtClaims? = null
        // A plain OAuth2AccessToken has no id token and yields null. An OpenID token must verify
        // against the request's nonce, and a missing nonce throws before parsing.
        if (tokenResponse is OpenIdOAuth2AccessToken) {
            try {
                idTokenClaims = jwtVerifier.parse(tokenResponse.openIdToken, oktaRequest.nonce ?: throw OktaOAuthException("No nonce to check the id token against"))
            } catch (e: JoseException) {
                throw OktaOAuthException(cause = e)
            }
        }
        return idTokenClaims
    }

    @Throws(OktaOAuthException::class)
    protected fun validateAccessToken(tokenResponse: OAuth2AccessToken): JwtClaims {
        val accessTokenClaims: JwtClaims
        try {
            // A null parse result and a verification error both end as OktaOAuthException, and the
            // latter keeps the original cause.
            accessTokenClaims = jwtVerifier.parse(tokenResponse.accessToken) ?: throw OktaOAuthException("Invalid access token")
        } catch (e: JoseException) {
            throw OktaOAuthException(cause = e)
        }

        return accessTokenClaims
    }
}
