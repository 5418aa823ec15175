package app.auth.okta

import com.github.scribejava.core.model.d_2

open class OktaOAuthService
constructor(
        api: g.d.b.b.a.b.c,
        apiKey: String,
        apiSecret: String?,
        callback: String?,
        defaultScope: String?,
        responseType: String?,
        userAgent: String?,
        debugStream: String?,
        config: g.d.b.b.c.c?,
        httpClient: g.d.b.b.c.b?) : g.d.b.b.e.a(api, apiKey, apiSecret, callback, defaultScope, responseType, userAgent, debugStream, config, httpClient) {

    // Builds an authorization_code grant from the given code. client_secret and scope are sent
    // only when non-null, so public clients send no secret.
    override fun a(code: String): d_2 {
        val api = f()
        val request = d_2(api.c(), api.a())
        request.b("client_id", b())
        request.b("code", code)
        request.b("redirect_uri", d())
        val secret = c()
        secret?.let { request.b("client_secret", it) }

        if (e() != null) {
            request.b("scope", e())
        }
        request.b("grant_type", "authorization_code")
        return request
    }

    // redirect_uri is sent here too. When refreshToken is null the refresh_token parameter is left
    // out, but grant_type is still "refresh_token".
    override fun b(refreshToken: String?): d_2 {
        val api = f()
        val request = d_2(api.c(), api.a())
        request.b("client_id", b())
        request.b("redirect_uri", d())
        val secret = c()
        secret?.let { request.b("client_secret", it) }
        if (e() != null) {
            request.b("scope", e())
        }
        refreshToken?.let { request.b("refresh_token", refreshToken) }
        request.b("grant_type", "refresh_token")
        return request

    }
}
