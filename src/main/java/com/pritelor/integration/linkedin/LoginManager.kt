package com.pritelor.integration.linkedin

import com.github.scribejava.core.oauth.OAuth20Service
import com.pritelor.integration.linkedin.data.AccountCredentials
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * The member's LinkedIn session over the stored credentials: signed in while an unexpired access
 * token is held; refreshed with the refresh token; signing out forgets the credentials.
 */
class LoginManager(private val accountManager: AccountManager, private val oAuth20Service: OAuth20Service) {

    fun isLoggedIn(): Boolean {
        val account = accountManager.account ?: return false
        return !account.accessToken.isNullOrEmpty() && account.expiresSinceStart > System.currentTimeMillis()
    }

    fun logout() = accountManager.setAccount(null)

    /** Same as [logout]. */
    fun disconnect() = logout()

    /** Trades the refresh token for new tokens; true when they were stored. */
    fun refreshLogin(): Single<Boolean> = Single.fromCallable {
        val account = accountManager.account
        val refreshToken = account?.refreshToken
        if (account == null || refreshToken.isNullOrEmpty()) {
            false
        } else {
            val result = oAuth20Service.refreshAccessToken(refreshToken)
            accountManager.setAccount(AccountCredentials(account.userId, result.accessToken, result.refreshToken ?: refreshToken,
                System.currentTimeMillis() + TimeUnit.SECONDS.toMillis((result.expiresIn ?: 0).toLong())))
            true
        }
    }.onErrorReturnItem(false)
}
