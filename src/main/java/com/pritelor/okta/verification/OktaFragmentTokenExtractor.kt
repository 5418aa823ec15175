/*
 * Turns an OAuth redirect URL into a scribejava access token by reading key=value pairs from its
 * fragment. extract rewrites the callback prefix so java.net.URL can parse the URL, then splits
 * the fragment. When an error key is present it throws through generateError; otherwise it hands
 * the values to createToken, which picks an OpenID or a plain token depending on whether an
 * id_token is present.
 */
package com.pritelor.okta.verification

import app.auth.settings.AuthSettings as OAuthSettings
import com.github.scribejava.apis.openid.OpenIdOAuth2AccessToken
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuth2AccessTokenErrorResponse
import com.github.scribejava.core.model.Response
import com.github.scribejava.core.oauth2.OAuth2Error
import java.net.MalformedURLException
import java.net.URI
import java.net.URL

open class OktaFragmentTokenExtractor(val oauthConfig: OAuthSettings) {

    @Throws(OktaOAuthException::class)
    open fun extract(responseUrl: String): OAuth2AccessToken {
        val callbackUrl = oauthConfig.callbackUrl
            ?: throw OktaOAuthException("Callback URL is missing")

        val url = try {
            // The callback prefix is swapped for a parseable http(s) one so java.net.URL accepts it.
            val response = if (responseUrl.startsWith(callbackUrl, true)) {
                "https://temp" + responseUrl.substring(callbackUrl.length)
            } else {
                responseUrl
            }

            URL(response)

        } catch (e: MalformedURLException) {
            throw OktaOAuthException("Unable to parse the response url")
        }

        val fragment = url.toURI().fragment
            ?: throw OktaOAuthException("Missing the required url fragment")

        // Pairs are split at the first '=', so values may contain '='. Pieces without '=' are
        // dropped, a repeated key keeps its last value, and values are used without URL decoding;
        // "a=1&b&c=x=y" yields {a=1, c=x=y}.
        val parameters = fragment
            .split("&")
            .asSequence()
            .map { it.split("=", limit = 2) }
            .filter { it.size == 2 }
            .map { it[0] to it[1] }
            .toMap()

        if (parameters.isEmpty())
            throw OktaOAuthException("No fragment parameters to extract")

        // Checked before access_token, so an error response fails even if it also carries a token.
        if (parameters.containsKey("error")) {
            generateError(parameters, fragment)
        }

        val accessToken = parameters["access_token"]
            ?: throw OktaOAuthException("Response is incorrect can't parse out the access_token")

        val tokenType = parameters["token_type"]

        val refreshToken = parameters["refresh_token"]

        val scope = parameters["scope"]

        var expiresIn: Int? = null

        // A missing or non-numeric expires_in leaves expiresIn null rather than failing the
        // extraction.
        try {
            parameters["expires_in"]?.let {
                expiresIn = it.toInt()
            }
        } catch (ignore: NumberFormatException) { /* No Op */
        }

        return createToken(
            accessToken, tokenType, expiresIn, refreshToken, scope, parameters, fragment
        )
    }


    /**
     * Always throws scribejava's error response. An unrecognised error code or a malformed
     * error_uri becomes null instead of masking the error, and the fragment is carried as the body
     * of a Response with code -1.
     */
    protected fun generateError(parameters: Map<String, String>, fragment: String): Nothing {
        throw OAuth2AccessTokenErrorResponse(
            parameters["error"]?.let {
                try {
                    OAuth2Error.parseFrom(it)
                } catch (e: IllegalArgumentException) {
                    null
                }
            },
            parameters["error_description"],
            try {
                parameters["error_uri"]?.let { URI.create(it) }
            } catch (e: IllegalArgumentException) {
                null
            },
            Response(-1, null, emptyMap(), fragment)
        )
    }

    /**
     * The raw fragment is passed as the token's raw response; an id_token key, even with an empty
     * value, selects OpenIdOAuth2AccessToken.
     */
    protected fun createToken(
        accessToken: String,
        tokenType: String?,
        expiresIn: Int?,
        refreshToken: String?,
        scope: String?,
        parameters: Map<String, String>,
        response: String
    ): OAuth2AccessToken =

        if (parameters.containsKey("id_token")) {
            OpenIdOAuth2AccessToken(
                accessToken,
                tokenType,
                expiresIn,
                refreshToken,
                scope,
                parameters["id_token"],
                response
            )
        } else {
            OAuth2AccessToken(
                accessToken,
                tokenType,
                expiresIn,
                refreshToken,
                scope,
                response
            )
        }
}
