/*
 * Extends scribejava's OAuth 2 service so that each authorization url carries a fixed state, and
 * builds the token and refresh requests itself as plain parameter lists. The api supplies the HTTP
 * verb and the token endpoint, and the service's key, secret, callback and default scope fill in
 * the parameters.
 */
package app.auth.okta

import com.github.scribejava.core.builder.api.DefaultApi20
import com.github.scribejava.core.httpclient.HttpClient
import com.github.scribejava.core.httpclient.HttpClientConfig
import com.github.scribejava.core.model.OAuthRequest
import com.github.scribejava.core.oauth.AccessTokenRequestParams
import com.github.scribejava.core.oauth.AuthorizationUrlBuilder
import com.github.scribejava.core.oauth.OAuth20Service
import java.io.OutputStream

/**
 * The Okta OAuth 2 service: as the first commit's scribejava took them, the constructor's sixth
 * argument is the state sent with the authorization and the seventh the response type; the
 * state goes on every authorization url.
 */
open class OktaOAuthService
/**
 * state is kept here and is not passed to the superclass; the null is cast to OutputStream so it
 * binds to that constructor parameter.
 */
constructor(
        api: DefaultApi20,
        apiKey: String,
        apiSecret: String?,
        callback: String?,
        defaultScope: String?,
        val state: String?,
        responseType: String?,
        userAgent: String?,
        config: HttpClientConfig?,
        httpClient: HttpClient?) : OAuth20Service(api, apiKey, apiSecret, callback, defaultScope, responseType, null as OutputStream?, userAgent, config, httpClient) {

    // Every url built here carries the state given at construction.
    override fun createAuthorizationUrlBuilder(): AuthorizationUrlBuilder = super.createAuthorizationUrlBuilder().state(state)

    override fun createAccessTokenRequest(params: AccessTokenRequestParams): OAuthRequest {
        val code = params.code
        val api = getApi()
        val request = OAuthRequest(api.accessTokenVerb, api.accessTokenEndpoint)
        request.addParameter("client_id", getApiKey())
        request.addParameter("code", code)
        request.addParameter("redirect_uri", getCallback())
        val secret = getApiSecret()
        // client_secret is added only when a secret is configured, so a client without one sends
        // just client_id.
        secret?.let { request.addParameter("client_secret", it) }

        // The scope comes from the default scope, not from params, and is left out when none is
        // set.
        if (getDefaultScope() != null) {
            request.addParameter("scope", getDefaultScope())
        }
        request.addParameter("grant_type", "authorization_code")
        return request
    }

    override fun createRefreshTokenRequest(refreshToken: String?, scope: String?): OAuthRequest {
        val api = getApi()
        val request = OAuthRequest(api.accessTokenVerb, api.accessTokenEndpoint)
        request.addParameter("client_id", getApiKey())
        request.addParameter("redirect_uri", getCallback())
        val secret = getApiSecret()
        secret?.let { request.addParameter("client_secret", it) }
        if (getDefaultScope() != null) {
            request.addParameter("scope", getDefaultScope())
        }
        // refresh_token is left out for a null token, but grant_type refresh_token is still sent.
        refreshToken?.let { request.addParameter("refresh_token", refreshToken) }
        request.addParameter("grant_type", "refresh_token")
        return request

    }
}
