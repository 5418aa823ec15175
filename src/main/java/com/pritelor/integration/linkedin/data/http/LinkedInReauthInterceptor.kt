package com.pritelor.integration.linkedin.data.http

import com.pritelor.integration.linkedin.AccountManager
import com.pritelor.integration.linkedin.LinkedInConfig as Config
import com.pritelor.integration.linkedin.LoginManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class LinkedInReauthInterceptor(
    private val config: Config,
    private val accountManager: AccountManager,
    private val loginManager: LoginManager
) : Interceptor {

    /**
     * Only a 403 triggers a retry, and any failed refresh hands back the original response.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)
        val newResponse =
            if (response.code == 403) retryWithAccessToken(chain, request, response)
            else null

        return newResponse ?: response
    }

    private fun retryWithAccessToken(chain: Interceptor.Chain, request: Request, response: Response): Response?  {
        val account = accountManager.accessToken
        if (account == null || account == config.getScopes()) return null

        // Blocks the calling OkHttp thread until the refresh completes, and any thrown
        // exception counts as a failed refresh.
        val refreshed = try {
            loginManager.refreshLogin().blockingGet()
        } catch (e: Exception) {
            false
        }
        if (!refreshed) return null
        // The 403 is closed first, as OkHttp makes no new request while a response is open.
        response.close()
        // Reads the token after the refresh so the retried call carries the new one.
        return chain.proceed(request.addAuthorization(accountManager.account?.accessToken.orEmpty()))
    }
}
