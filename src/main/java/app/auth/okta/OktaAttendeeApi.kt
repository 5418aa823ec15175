/*
 * Runs an OAuth 2.0 / OpenID Connect browser login inside a WebLoginDialog and passes the result
 * to a proxy login service. authenticate registers a finish callback and builds a fresh service.
 * openLoginDialog then builds the authorization request, with a nonce and optional PKCE, and shows
 * a dialog whose listener watches for the callback redirect. A redirect for a code response goes
 * through requestAccessToken, which exchanges the code off the main thread, checks the id token
 * nonce, stores tokens and calls the proxy; other response types go through extractAccessToken and
 * retrieveAccessToken. Each path that completes calls onFinishWebLoginDialog, which notifies and
 * then drops the registered listeners.
 */
package app.auth.okta

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.util.Base64
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.auth.core.dialog.weblogin.WebLoginListener
import app.auth.oauth.AuthStrings
import app.auth.oauth.OAuth20AttendeeApi
import app.auth.oauth.OAuth20AttendeeApi.OnAuthFinishListener
import app.auth.oauth.WebLoginDialog
import app.auth.settings.AuthSettings
import app.auth.okta.jwt.JwtVerifierBuilder
import com.pritelor.okta.verification.OktaFragmentTokenExtractor
import com.pritelor.okta.verification.OktaOAuthException
import com.pritelor.okta.verification.SsoIdExtractor
import com.github.scribejava.apis.openid.OpenIdOAuth2AccessToken
import com.github.scribejava.core.builder.api.DefaultApi20
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuth2AccessTokenErrorResponse
import com.github.scribejava.core.oauth.AccessTokenRequestParams
import com.github.scribejava.core.oauth.OAuth20Service
import com.okta.jwt.JwtVerificationException as JoseException
import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.contract.PrefStore
import com.selbero.azimov.services.ProxyAuthService
import com.selbero.azimov.services.SyncSession
import com.selbero.azimov.util.Logger
import com.selbero.azimov.util.AdvertisingUtils as ThreadUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Open members let subclasses swap the prefs store, config, extractors and verifier; the lazy ones
 * are built on first use, so jwtVerifier reads settings and oktaConfig only at that point.
 */
open class OktaAttendeeApi(override val settings: AuthSettings, private val context: Context) : OAuth20AttendeeApi(settings) {

    override fun createApi(): DefaultApi20 = OktaApi(settings)

    /**
     * prefs is read once at construction, but setTokens and retrieveAccessToken call
     * SyncSession.getExternalPrefs() directly, so an override of this property does not reach
     * those writes.
     */
    protected open val prefs: PrefStore = SyncSession.getExternalPrefs()
    protected open val oktaConfig by lazy { OktaSettings() }
    protected open val fragmentTokenExtractor by lazy { OktaFragmentTokenExtractor(settings) }
    /**
     * The verifier is bound to the settings' base URL as issuer, the configured audience and the
     * client id; ssoIdExtractor is built on top of it.
     */
    protected open val jwtVerifier by lazy {
        JwtVerifierBuilder().run {
            setIssuer(settings.baseUrl)
            setAudience(oktaConfig.jwtAudience)
            setClientId(settings.clientId)
            build()
        }
    }
    protected open val ssoIdExtractor by lazy { SsoIdExtractor(jwtVerifier, oktaConfig) }

    /**
     * Removes the keys that setTokens writes, in addition to whatever the base class clears.
     */
    override fun clearStoredTokens() {
        super.clearStoredTokens()
        prefs.remove("external_refresh_token")
        prefs.remove("external_openid_id_token")
        prefs.remove("pkce_code_challenge")
        prefs.remove("pkce_code_verifier")
    }

    override fun logout() {
        clearTokens()
        super.logout()
    }

    /**
     * A nonce is made when the response type contains "token" or the default scope contains
     * "openid", so response type "code" with scope "openid profile" still gets one; it is kept in
     * OktaRequest so requestAccessToken can compare it with the returned id token.
     */
    protected open fun buildOktaRequest(service: OAuth20Service): OktaRequest {
        val reqType = service.responseType
        val nonce =
            if (reqType.contains("token") || service.defaultScope.contains("openid")) {
                OAuthNonce().getNewNonce()
            } else {
                null
            }
        // Copied into a new mutable map so adding the nonce does not modify the map that
        // additionalParams() returned.
        val additionalParams = additionalParams()?.toMutableMap() ?: mutableMapOf<String, String>()
        if (nonce != null) {
            additionalParams["nonce"] = nonce
        }
        // With PKCE, initPKCE creates the verifier and challenge; the PKCE object travels in the
        // request so the verifier can be sent with the code exchange and later stored by
        // setTokens.
        return if (oktaConfig.isPkceEnabled) {
            val request = service.createAuthorizationUrlBuilder().additionalParams(additionalParams).initPKCE()
            OktaRequest(request.build(), nonce, request.pkce)
        } else {
            OktaRequest(service.getAuthorizationUrl(additionalParams), nonce)
        }
    }

    /**
     * Progress flag and dialog are cleared before listeners run, and the listeners are removed
     * after being called, so each authenticate callback fires at most once; both null (cancel) and
     * false clear tokens.
     */
    override fun onFinishWebLoginDialog(success: Boolean?) {
        setLoginInProgress(false)
        clearLoginDialog()
        onFinishListeners().forEach { it.onResult(success) }
        onFinishListeners().clear()
        if (success != true) {
            clearTokens()
        }
    }

    /**
     * Decodes the second dot-separated JWT part as URL-safe Base64 and compares its nonce claim
     * with the expected one; fewer than three parts gives false, and a payload without a nonce
     * claim makes getString throw JSONException.
     */
    fun nonceIsValid(idToken: String, nonce: String?): Boolean {
        val jwtParts = idToken.split('.')
        if (jwtParts.size < 3) {
            return false
        }
        val payLoad = String(Base64.decode(jwtParts[1], Base64.URL_SAFE), Charsets.UTF_8)
        val payloadJson = JSONObject(payLoad)
        return payloadJson.getString("nonce") == nonce
    }

    /**
     * A response type containing "code", such as "code" or "code id_token", takes the
     * code-exchange path; any other type is read from the redirect URL fragment.
     */
    protected open fun handleAuthorizationResponse(request: OktaRequest, service: OAuth20Service, responseUrl: String) {
        if (service.responseType.contains("code")) {
            requestAccessToken(request, service, responseUrl)
        } else {
            extractAccessToken(request, responseUrl)
        }
    }

    /**
     * On success the proxy's external user id and token are saved before finishing with true; on
     * failure stored tokens are cleared and it finishes with false.
     */
    fun authorizeInProxyAPI(username: String, password: String) {
        authorizeWithProxy(
            context,
            username,
            password,
            ProxyAuthService.ProxyLoginCallback { success, externalUserId, externalToken ->
                if (success) {
                    prefs.putString("external_user_id", externalUserId)
                    prefs.putString("external_token", externalToken)
                    onFinishWebLoginDialog(true)
                } else {
                    clearStoredTokens()
                    onFinishWebLoginDialog(false)
                }
            },
        )
    }

    protected open fun setTokens(request: OktaRequest, response: OAuth2AccessToken) {
        // expiresIn is in seconds and becomes an absolute time in millis: expiresIn 3600 at time T
        // stores T + 3,600,000; with no expiresIn, 0 is stored.
        val expiresAt = response.expiresIn?.let { System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(it.toLong()) } ?: 0L
        super.saveTokens(response.accessToken, response.refreshToken, expiresAt)

        val prefs = SyncSession.getExternalPrefs()
        if (response is OpenIdOAuth2AccessToken) {
            prefs.putString("external_openid_id_token", response.openIdToken)
        }
        // Without PKCE both keys are written with null.
        prefs.putString("pkce_code_challenge", request.pkce?.codeChallenge)
        prefs.putString("pkce_code_verifier", request.pkce?.codeVerifier)
    }

    override fun openLoginDialog(activity: Activity, service: OAuth20Service) {
        // The activity is recorded before the showing check, so later alerts use the newest
        // activity even when an open dialog makes this call return early.
        setActivityReference(WeakReference(activity as FragmentActivity))
        if (isLoginDialogShowing()) {
            return
        }
        setLoginInProgress(true)
        val request = buildOktaRequest(service)
        // The dialog is created on the UI thread and only if the activity is still reachable;
        // otherwise nothing is shown.
        ThreadUtils.runOnUiThread {
            activityReference().get()?.also { activity ->
                val dialog: Dialog = WebLoginDialog(
                    activity,
                    request.authorizationUrl,
                    createWebLoginListener(request, service),
                )
                setDialogReference(WeakReference(dialog))
                dialog.show()
            }
        }
    }

    /**
     * Each attempt gets a new service with a random UUID as state; the listener is added before
     * the dialog opens, so a call that finds a dialog already showing is still told the result of
     * that dialog.
     */
    override fun authenticate(activity: FragmentActivity, onFinishListener: BooleanCallback) {
        setActivityReference(WeakReference(activity))
        onFinishListeners().add(onFinishListener)
        openLoginDialog(
            activity,
            OktaOAuthService(
                OktaApi(settings),
                settings.clientId,
                settings.clientSecret,
                settings.callbackUrl,
                settings.scope(),
                UUID.randomUUID().toString(),
                settings.responseType,
                null,
                null,
                null,
            ),
        )
    }

    protected open fun createWebLoginListener(oktaRequest: OktaRequest, service: OAuth20Service): WebLoginListener {
        return object : WebLoginListener {
            /**
             * Held per listener object, so each dialog tracks its own redirect.
             */
            var redirectHandled = false

            override fun shouldLoadUrl(view: WebView, url: String): Boolean {
                return false
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val callbackUrl = service.callback
                // Only the first matching redirect is treated as handled
                val isCallback = url.startsWith(callbackUrl)
                // Computed before the flag is updated, so it is true only for the first URL
                // starting with the callback; later callback loads are blocked but not processed.
                val firstRedirect = !redirectHandled && isCallback
                redirectHandled = redirectHandled || isCallback
                // A URL accepted by isTokenValid ends the attempt without parsing the response: it
                // resets login state while in progress, otherwise finishes with null.
                if (isTokenValid(url)) {
                    redirectHandled = true
                    if (isLoginInProgress) {
                        resetLoginState()
                    } else {
                        onFinishWebLoginDialog(null)
                    }
                } else if (firstRedirect) {
                    view.stopLoading()
                    handleAuthorizationResponse(oktaRequest, service, url)
                }
                // Returning true stops the WebView from loading the URL.
                return redirectHandled
            }

            override fun shouldLoadHtml(html: String): Boolean {
                return false
            }

            /**
             * Any load error shows a non-cancelable alert where retry resets login state and
             * cancel finishes with null.
             */
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                AlertDialog
                    .Builder(activityReference().get()!!)
                    .setMessage(AuthStrings.login_network_error)
                    .setPositiveButton(AuthStrings.login_try_again) { _, _ ->
                        resetLoginState()
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ ->
                        onFinishWebLoginDialog(null)
                    }
                    .setCancelable(false)
                    .show()
            }

            override fun onLoginCancelled() {
                if (isLoginInProgress) {
                    resetLoginState()
                } else {
                    onFinishWebLoginDialog(null)
                }
            }
        }
    }

    /**
     * Parsing and validation come from the base class; a valid response without a code is
     * cancelled and finishes with false.
     */
    protected open fun requestAccessToken(request: OktaRequest, service: OAuth20Service, responseUrl: String) {
        val authorizationResponse = parseAuthorizationResponse(service, responseUrl)
        if ((authorizationResponse != null) && isValidAuthorizationResponse(service, authorizationResponse)) {
            val code = authorizationResponse.code
            if (code == null) {
                cancelAuthorization()
                onFinishWebLoginDialog(false)
            } else {
                showTokenProgress()
                // Only the token request runs on the IO dispatcher; parsing, nonce check and
                // storage resume in the scope's context.
                scope().launch {
                    try {
                        val tokenResponse =
                            withContext(Dispatchers.IO) {
                                service.getAccessToken(AccessTokenRequestParams.create(code).pkceCodeVerifier(request.pkce?.codeVerifier))
                            }
                        // The id token is read from the raw JSON body; a missing field throws
                        // JSONException, handled by the outer catch.
                        val idToken = JSONObject(tokenResponse.rawResponse).getString("id_token")
                        try {
                            if (!nonceIsValid(idToken, request.nonce)) {
                                throw JoseException("Failed to validate nonce")
                            }
                            setTokens(request, tokenResponse)
                            // Sends an empty username and the id token as password; the proxy
                            // callback then finishes the dialog.
                            authorizeInProxyAPI("", idToken)
                        } catch (e: JoseException) {
                            Logger.error("OktaAttendeeApi", e.message)
                            handleRedirect(service, responseUrl)
                            onFinishWebLoginDialog(false)
                        }
                    } catch (e: OAuth2AccessTokenErrorResponse) {
                        handleRedirect(service, responseUrl)
                        onFinishWithError(e)
                    } catch (e: IOException) {
                        handleRedirect(service, responseUrl)
                        onFinishWithError(e)
                    } catch (e: JSONException) {
                        handleRedirect(service, responseUrl)
                        onFinishWithError(e)
                    }
                }
            }
        } else {
            handleRedirect(service, responseUrl)
            onFinishWebLoginDialog(false)
        }
    }

    /**
     * The fragment is parsed synchronously, so a malformed redirect is reported at once; the SSO
     * id lookup and storage run in a coroutine.
     */
    protected open fun extractAccessToken(request: OktaRequest, responseUrl: String) {
        val accessToken: OAuth2AccessToken
        try {
            accessToken = fragmentTokenExtractor.extract(responseUrl)
        } catch (e: OAuthException) {
            onFinishWithError(e)
            return
        }
        scope().launch {
            retrieveAccessToken(request, accessToken)
        }
    }

    protected open fun retrieveAccessToken(oktaRequest: OktaRequest, accessToken: OAuth2AccessToken) {
        try {
            // The SSO id is extracted before anything is stored, so an OktaOAuthException here
            // leaves tokens and user id unwritten.
            val externalUserId = ssoIdExtractor.getSsoId(oktaRequest, accessToken)
            SyncSession.getExternalPrefs().putString("external_user_id", externalUserId)
            setTokens(oktaRequest, accessToken)
            val openIdToken = (accessToken as OpenIdOAuth2AccessToken).openIdToken
            // Argument order differs from requestAccessToken: the OpenID token goes as username
            // and the access token as password.
            authorizeInProxyAPI(openIdToken, accessToken.accessToken)
        } catch (e: OktaOAuthException) {
            onFinishWithError(e)
        }
    }

    protected open fun onFinishWithError(e: Throwable) {
        // The alert is posted to the UI thread while logging and finishing happen at once, so
        // listeners can be notified before the alert appears.
        ThreadUtils.runOnUiThread {
            AlertDialog
                .Builder(activityReference().get()!!)
                .setTitle(oktaConfig.invalidLoginTitle)
                .setMessage(oktaConfig.invalidLoginMessage)
                .setNeutralButton(oktaConfig.invalidLoginButton) { _, _ -> }
                .create()
                .show()
        }
        Logger.warn("OktaAttendeeApi", e.message)
        onFinishWebLoginDialog(false)
    }

    /**
     * Reports failure with no token through the base completion path; successful logins here are
     * reported through onFinishWebLoginDialog.
     */
    override fun completeTokenRequest(service: OAuth20Service, tokenResponse: OAuth2AccessToken, onFinishListener: OnAuthFinishListener) {
        onFinishListener.onFinish(false, null)
    }
}
