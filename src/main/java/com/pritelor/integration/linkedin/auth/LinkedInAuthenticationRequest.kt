package com.pritelor.integration.linkedin.auth

import android.app.Activity
import android.webkit.WebView
import com.pritelor.integration.linkedin.LinkedInComponent
import com.selbero.azimov.R
import com.pritelor.integration.linkedin.data.AccountCredentials as LinkedInAccount
import com.pritelor.integration.linkedin.data.model.Person
import com.pritelor.integration.linkedin.view.LinkedInLoginDialog
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuthAsyncRequestCallback
import com.github.scribejava.core.oauth.OAuth20Service
import com.selbero.azimov.services.BackgroundExecutor
import com.selbero.azimov.util.AdvertisingUtils
import com.selbero.azimov.util.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * An authentication request encapsulates the conversation for authenticating
 * with `LinkedIn`.
 *
 * It manges the interaction with the user using a dialog and waiting for the user
 * authentication. Upon the user has signed in this class requesting the tokens and
 * retrieving the signed in user.
 */
internal class LinkedInAuthenticationRequest(
    private val component: LinkedInComponent,
    private val service: OAuth20Service = component.oAuthService()
) : LinkedInLoginDialog.AuthListener {

    companion object

    private var webLoginDialog: WeakReference<LinkedInLoginDialog> = WeakReference(null)
    private var callback: (LoginResult) -> Unit = {}
    private var handledRedirect = false
    private val state = java.util.UUID.randomUUID().toString()

    override fun handleRedirect(view: WebView, url: String): Boolean {
        // only the first redirect to the callback URL is handled
        val firstCallback = !handledRedirect && url.startsWith(service.callback)
        handledRedirect = handledRedirect || firstCallback

        if (firstCallback) {
            // Loading stops so the WebView does not load the callback URL itself.
            view.stopLoading()

            val result = if (url.startsWith(service.callback)) {
                service.extractAuthorization(url)
            } else {
                null
            }

            // A missing result, or a mismatch between service.j() and result.b(), ends the flow
            // with an Error instead of requesting a token.
            if (result != null && state == result.state) {
                requestAccessToken(service, result.code)
            } else {
                onFinishWebLoginDialog(LoginResult.Error())
            }
        }

        return handledRedirect
    }

    /**
     * Request authenticating the current using.
     *
     * The request will response via a callback.
     *
     * @param activity a reference to an activity that can be paused, etc.
     * @param linkedInCallback the callback telling the result of the request
     */
    fun authenticate(
        activity: Activity?,
        linkedInCallback: (LoginResult) -> Unit
    ) {
        // With no activity, Cancelled is reported at once and no dialog is shown.
        if (activity != null) {
            // The callback is stored before the dialog opens, so every listener event reaches this
            // caller.
            callback = linkedInCallback
            AdvertisingUtils.runOnUiThread(Runnable {
                // create the URL that we will use to load the login dialog
                val authUrl = service.getAuthorizationUrl(state)

                val authDialog = LinkedInLoginDialog(activity, authUrl, this)
                authDialog.show()
                // The dialog is held weakly so this request does not keep it or its activity
                // alive. Once it is collected, dismiss and progress updates are skipped.
                webLoginDialog = WeakReference(authDialog)
            })
        } else {
            // canceled on an invalid activity
            linkedInCallback(LoginResult.Cancelled)
        }
    }

    override fun onCancelled() {
        onFinishWebLoginDialog(LoginResult.Cancelled)
    }

    override fun onFailed(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
        // A WebView load failure is reported as Retry, not Error.
        onFinishWebLoginDialog(LoginResult.Retry)
    }

    /**
     * Create a new account instance based on the tokens return by the authentication process.
     *
     * @param result a reference to the access token
     * @return the signed in person and its account instance
     */
    private fun retrieveUser(
        result: OAuth2AccessToken
    ): Pair<Person, LinkedInAccount> {
        // execute() blocks the calling thread, so retrieveUser must only run off the UI thread.
        val person =
            component
                .api()
                .currentPerson(result.accessToken)
                .execute() as Person

        val expiresInSeconds = result.expiresIn.toLong()
        // The relative lifetime becomes an absolute expiry. For example, 3600 s gives 3,600,000 ms
        // added to the current time.
        val millis = TimeUnit.SECONDS.toMillis(expiresInSeconds)

        val account =
            LinkedInAccount(
                person.id,
                result.accessToken,
                result.refreshToken,
                System.currentTimeMillis() + millis
            )

        // make sure we're clearing the cached state
        component.accountStore().clear(component.oAuthService().apiKey)

        // save associated user (credentials)
        component.accountStore().save(account)

        return person to account
    }

    private fun requestAccessToken(
        authService: OAuth20Service,
        code: String?
    ) {
        // With no code, an Error carrying the login message is reported without any network call.
        if (code == null) {
            onFinishWebLoginDialog(
                LoginResult.Error(
                    message = component.strings().loginErrorMessage()
                )
            )
            return
        }

        BackgroundExecutor
            .getInstance()
            .submit {
                AdvertisingUtils.runOnUiThread(Runnable {
                    webLoginDialog.get().let {
                        it?.hideContent()
                        it?.showProgress(it.context.getString(R.string.loading))
                    }
                })

                authService.getAccessToken(
                    code, object : OAuthAsyncRequestCallback<OAuth2AccessToken> {
                        override fun onCompleted(response: OAuth2AccessToken) {
                            val accounts = try {
                                retrieveUser(response)
                            } catch (e: Exception) {
                                onThrowable(e)
                                return
                            }
                            onFinishWebLoginDialog(
                                LoginResult.Success(
                                    person = accounts.first,
                                    account = accounts.second
                                )
                            )
                        }

                        override fun onThrowable(throwable: Throwable) {
                            Logger.error("LinkedInAttendeeApi", throwable.message)
                            onFinishWebLoginDialog(LoginResult.Error(reason = throwable))
                        }
                    })
            }
    }

    @Synchronized
    private fun onFinishWebLoginDialog(loginResult: LoginResult) {
        AdvertisingUtils.runOnUiThread(Runnable {
            webLoginDialog.get()?.dismiss()

            callback(loginResult)
            // The callback is reset to a no-op after its first delivery, so a later result such as
            // a cancel after dismissal never reaches the caller twice.
            callback = {}

            // Any result other than Success disconnects the session.
            if (loginResult !is LoginResult.Success) {
                //all failure we will disconnect account from app
                component.session().disconnect()
            }
        })
    }
}
