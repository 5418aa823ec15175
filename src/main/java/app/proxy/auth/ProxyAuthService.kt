/*
 * Logs a user in through the proxy API. It first reads the config info, then sends the credentials
 * under that config's version and event code, and turns the HTTP response into a LoginResponse.
 */
package app.proxy.auth

import com.pritelor.proxy.auth.data.request.ProxyAuthRequestBody
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider

/**
 * Proxy Login Authentication service
 */
open class ProxyAuthService(
    private val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : AuthService {

    override suspend fun login(username: String, password: String): AuthService.LoginResponse {
        // The config's version is the path's version.
        val configInfo = proxyApiServiceProvider.getConfigInfo()
        val response = proxyApiServiceProvider.createService()
            .authenticate(
                version = configInfo.version,
                eventCode = configInfo.eventCode,
                body = ProxyAuthRequestBody(username, password)
            )

        // Success depends only on the HTTP status. A missing body or data gives empty user id and
        // token strings, so callers should check the flag, not the strings.
        return AuthService.LoginResponse(
            response.isSuccessful,
            response.body()?.data?.userId ?: "",
            response.body()?.data?.userToken ?: ""
        )

    }
}
