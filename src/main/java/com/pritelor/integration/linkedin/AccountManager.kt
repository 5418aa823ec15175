package com.pritelor.integration.linkedin

import android.content.Context
import com.pritelor.integration.linkedin.data.AccountCredentials

/**
 * Keeps the signed-in LinkedIn member's credentials (member id, access and refresh tokens, expiry)
 * in the app's preferences.
 */
class AccountManager(context: Context) {

    private val prefs = context.getSharedPreferences("linkedin_account", Context.MODE_PRIVATE)

    /** The stored credentials, or null when no member is signed in. */
    val account: AccountCredentials?
        get() = prefs.getString("user_id", null)?.let {
            AccountCredentials(it, prefs.getString("access_token", null), prefs.getString("refresh_token", null), prefs.getLong("expires", 0))
        }

    /** The stored access token, or null. */
    val accessToken: String?
        get() = account?.accessToken

    /** Same as [account]. */
    fun getExternalId(): AccountCredentials? = account

    /** Stores the credentials; null forgets them. */
    fun setAccount(credentials: AccountCredentials?) {
        if (credentials == null) {
            prefs.edit().clear().apply()
        } else {
            prefs.edit().putString("user_id", credentials.userId).putString("access_token", credentials.accessToken)
                .putString("refresh_token", credentials.refreshToken).putLong("expires", credentials.expiresSinceStart).apply()
        }
    }

    /** Same as [setAccount]. */
    fun save(credentials: AccountCredentials) = setAccount(credentials)

    /** Forgets the credentials kept for the app key. */
    fun clear(@Suppress("UNUSED_PARAMETER") apiKey: String?) = setAccount(null)
}
