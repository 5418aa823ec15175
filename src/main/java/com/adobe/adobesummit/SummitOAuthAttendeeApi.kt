/*
 * Extends Okta attendee login. autoLogin refreshes through SummitRefreshHandler when an external
 * refresh token is stored, and otherwise defers to the parent. summitAuthorizeInProxyAPI runs
 * proxy authorization and either stores the returned user id and token and completes login, or
 * clears stored tokens. setTokensOnRefresh turns a refresh response's relative expiry into an
 * absolute time when saving the tokens.
 */
package com.adobe.adobesummit

import android.content.Context
import app.base.oauth.settings.OAuthSettings
import app.auth.okta.OktaAttendeeApi
import com.github.scribejava.core.model.OAuth2AccessToken
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.services.ProxyAuthService
import com.selbero.azimov.services.Sync
import java.io.Serializable
import java.util.concurrent.TimeUnit

open class SummitOAuthAttendeeApi(settings: OAuthSettings, private val context: Context) :
    OktaAttendeeApi(settings, context) {

    override fun autoLogin(listener: OnFinishListener?, triggerListenerAtAutoLoginFailure: Boolean): Boolean {

        // Any non-blank stored token makes this return true, even when the refresh throws; a
        // RuntimeException only notifies loginListener() with false.
        val didCompleteAutoLogin = if (Sync.getExternalRefreshToken().isNotBlank()) {
            try {
                val response: Serializable = SummitRefreshHandler(context).refresh()
                    .b(i.a.o0.a.b())
                    .a(i.a.e0.c.a.a())
                    .c()

            } catch (ex: RuntimeException) {

                loginListener()?.onFinish(false)
            }
            true
        }
        else {
           super.autoLogin(loginListener(), triggerListenerAtAutoLoginFailure)
        }

        return didCompleteAutoLogin
    }

    fun summitAuthorizeInProxyAPI(username: String, password: String, authOnFinishListener: ((Boolean) -> Unit)?) {

        authorize(
            context,
            username,
            password,
            object : ProxyAuthService.ProxyLoginCallback {
                override fun onFinish(
                    success: Boolean,
                    userId: String?,
                    userToken: String?
                ) {
                    if (success) {
                        // Both values are saved before completeLogin runs, so they are already in
                        // prefs when login completes.
                        getPrefs().put("external_user_id", userId)
                        getPrefs().put("external_token", userToken)

                        completeLogin(object: OnFinishListener {
                            override fun onFinish(success: Boolean) {
                                onFinishWebLoginDialog(success)

                                authOnFinishListener?.invoke(success)
                            }
                        })
                    } else {
                        // On failure the stored tokens are cleared, and both the dialog and the
                        // caller's callback receive false.
                        clearStoredTokens()

                        onFinishWebLoginDialog(false)

                        authOnFinishListener?.invoke(false)
                    }
                }
            })
    }

    open fun setTokensOnRefresh(response: OAuth2AccessToken) {
        // Stays 0 when response.c() is null; for example, 3600 seconds gives the current time plus
        // 3,600,000 ms.
        var expiresAt = 0L
        response.c()?.let { expiresSeconds ->
            expiresAt = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresSeconds.toLong())
        }
        super.setTokens(response.accessToken, response.d(), expiresAt)

        val externalPrefs = Sync.getExternalPrefs()
        when (response) {
            is g.d.b.a.b.b -> {
                externalPrefs.put("external_openid_id_token", response.g())
            }
        }
    }
}
