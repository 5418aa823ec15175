/*
 * Lets OkHttp recover from an authentication challenge by refreshing the stored token pair through
 * the OAuth 2.0 service, then retrying the request with the new bearer token. If the retry limit
 * is hit, no account is stored, a token is missing or the refresh throws, the stored account is
 * cleared. It then returns null, which tells OkHttp to stop retrying.
 */
package com.pritelor.integration.linkedin.data.http

import com.pritelor.integration.linkedin.AccountManager
import com.pritelor.integration.linkedin.data.AccountCredentials
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.oauth.OAuth20Service
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.util.concurrent.TimeUnit

internal class AccessTokenAuthenticator(
    private val oAuth20Service: OAuth20Service,
    private val accountManager: AccountManager,
    private val timeNow: () -> Long = System::currentTimeMillis
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // responseCount counts this response plus every priorResponse behind it, so the fourth
        // challenge in a row (count 4) ends retries.
        if (response.responseCount() > 3) {
            // We have appeared to authorize 3 times. Will not try again.
            clearAccount()
            return null
        }

        val creds = accountManager.account
        if (creds == null) {
            clearAccount()
            return null
        }

        val shortLivedToken = creds.accessToken
        val longLivedToken = creds.refreshToken
        // Both tokens must be present even though only the refresh token is sent.
        if (shortLivedToken.isNullOrEmpty() || longLivedToken.isNullOrEmpty()) {
            clearAccount()
            return null
        }

        val result = try {
            oAuth20Service.refreshAccessToken(longLivedToken)
        } catch (e: OAuthException) {
            // Nothing means unsuccessful
            null
        }

        if (result == null) {
            clearAccount()
            return null
        }

        // expiresIn is in seconds; for example 3600 becomes 3,600,000 ms, which is added to the
        // current time to store an absolute expiry.
        val expiresAt = TimeUnit.SECONDS.toMillis(result.expiresIn.toLong())
        val now = timeNow()
        accountManager.setAccount(AccountCredentials(
            userId = creds.userId,
            shortLivedToken = result.accessToken,
            longLivedToken = result.refreshToken,
            expiresSinceStart = now + expiresAt
        ))

        return response.request.addAuthorization(result.accessToken)
    }

    private fun Response.responseCount(): Int {
        var result = 1
        var thisResponse = priorResponse
        while (thisResponse != null) {
            result++
            thisResponse = thisResponse.priorResponse
        }
        return result
    }

    private fun clearAccount() {
        accountManager.setAccount(null)
    }

}
