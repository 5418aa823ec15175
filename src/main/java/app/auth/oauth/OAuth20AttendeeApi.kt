package app.auth.oauth

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.auth.settings.AuthSettings
import com.github.scribejava.core.builder.api.DefaultApi20
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.model.OAuth2Authorization
import com.github.scribejava.core.oauth.OAuth20Service
import com.selbero.azimov.contract.BooleanCallback
import com.selbero.azimov.services.AppSettings
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.ProxyAuthService
import com.selbero.azimov.services.SyncSession
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * An attendee sign-in through an OAuth 2 provider's web page (see [AuthSettings]): the subclass
 * opens the provider's page in a [WebLoginDialog] and handles its redirect; this base keeps the
 * sign-in's state (the activity, the dialog, the listeners waiting for the end), stores the
 * provider's tokens in the session's external prefs, and signs the provider's user in on the
 * event backend ([authorizeWithProxy]).
 */
abstract class OAuth20AttendeeApi(open val settings: AuthSettings) : AttendeeApi() {

    /** Hears how a token request ended, with the provider's token when it succeeded. */
    fun interface OnAuthFinishListener {
        fun onFinish(success: Boolean, token: OAuth2AccessToken?)
    }

    private var activity = WeakReference<FragmentActivity>(null)
    private var dialog = WeakReference<Dialog>(null)
    private val listeners = ArrayList<BooleanCallback>()
    private var loginInProgress = false
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The provider's endpoints, for the OAuth service. */
    abstract fun createApi(): DefaultApi20

    /** Opens the provider's sign-in page over the activity. */
    abstract fun openLoginDialog(activity: Activity, service: OAuth20Service)

    /** Ends the sign-in: the listeners hear true (signed in), false (failed) or null (cancelled). */
    abstract fun onFinishWebLoginDialog(success: Boolean?)

    /** Completes a token request that the provider answered. */
    abstract fun completeTokenRequest(service: OAuth20Service, tokenResponse: OAuth2AccessToken, onFinishListener: OnAuthFinishListener)

    /** The scope the sign-in's background work runs in (results land on the main thread). */
    fun scope(): CoroutineScope = coroutineScope

    fun activityReference(): WeakReference<FragmentActivity> = activity

    fun setActivityReference(reference: WeakReference<FragmentActivity>) {
        activity = reference
    }

    fun setDialogReference(reference: WeakReference<Dialog>) {
        dialog = reference
    }

    fun isLoginDialogShowing(): Boolean = dialog.get()?.isShowing == true

    /** Closes the sign-in page, if it is open. */
    fun clearLoginDialog() {
        dialog.get()?.takeIf { it.isShowing }?.dismiss()
        dialog = WeakReference(null)
    }

    val isLoginInProgress: Boolean
        get() = loginInProgress

    fun setLoginInProgress(inProgress: Boolean) {
        loginInProgress = inProgress
    }

    /** The listeners waiting for the sign-in in progress to end. */
    fun onFinishListeners(): MutableList<BooleanCallback> = listeners

    /**
     * Runs the listener when the sign-in ends; when the attendee is signed in already (the
     * backend session is stored), it hears true at once.
     */
    fun addOnFinishListener(listener: BooleanCallback) {
        if (AppSettings.getInstance().isLoggedIn) {
            listener.onResult(true)
        } else {
            listeners.add(listener)
        }
    }

    /** Extra parameters of the authorization url. */
    protected open fun additionalParams(): Map<String, String>? = null

    /**
     * Whether the page the sign-in goes to is the provider's cancel page ([AuthSettings.loginCancelUrl]):
     * the user left the sign-in there.
     */
    fun isTokenValid(url: String): Boolean {
        val cancelUrl = settings.loginCancelUrl
        return !cancelUrl.isNullOrEmpty() && url.startsWith(cancelUrl)
    }

    /** Goes back to the start of the sign-in page: the sign-in is no longer under way. */
    fun resetLoginState() {
        setLoginInProgress(false)
        (dialog.get() as? WebLoginDialog)?.let {
            if (!it.isShowing) it.show()
            it.load()
        }
    }

    /** The code and state that the provider's redirect carries, or null when it can't be read. */
    fun parseAuthorizationResponse(service: OAuth20Service, responseUrl: String): OAuth2Authorization? =
        try {
            service.extractAuthorization(responseUrl)
        } catch (e: RuntimeException) {
            Logger.warn("OAuth20AttendeeApi", "Unreadable redirect " + e.message)
            null
        }

    /** The redirect answers this sign-in: it carries the state the service sent. */
    fun isValidAuthorizationResponse(service: OAuth20Service, response: OAuth2Authorization): Boolean {
        val sent = (service as? app.auth.okta.OktaOAuthService)?.state
        return sent == null || sent == response.state
    }

    /** Logs the error that a redirect the sign-in can't use carries. */
    fun handleRedirect(service: OAuth20Service, responseUrl: String) {
        val uri = Uri.parse(responseUrl)
        Logger.warn("OAuth20AttendeeApi", "Sign-in redirect refused: " +
            (uri.getQueryParameter("error_description") ?: uri.getQueryParameter("error") ?: responseUrl))
    }

    /** Stops the sign-in: closes its page. */
    fun cancelAuthorization() {
        setLoginInProgress(false)
        clearLoginDialog()
    }

    /** Shows that the provider's answer is being checked. */
    fun showTokenProgress() {
        (dialog.get() as? WebLoginDialog)?.showProgress(true)
    }

    /** Stores the provider's tokens for the session. */
    fun saveTokens(accessToken: String?, refreshToken: String?, expiresAt: Long) {
        val prefs = SyncSession.getExternalPrefs()
        prefs.putString("external_token", accessToken)
        prefs.putString("external_refresh_token", refreshToken)
        prefs.putLong("external_token_expires", expiresAt)
    }

    /** Removes the provider's tokens. */
    open fun clearStoredTokens() {
        val prefs = SyncSession.getExternalPrefs()
        prefs.remove("external_token")
        prefs.remove("external_refresh_token")
        prefs.remove("external_token_expires")
        prefs.remove("external_user_id")
    }

    /** Forgets the provider's sign-in: its stored tokens. */
    fun clearTokens() {
        clearStoredTokens()
    }

    /**
     * Signs the provider's user in on the event backend (the sign-in path, the provider's user and
     * token as username and password); the callback hears, on the main thread, whether the
     * session was stored, with the backend's user id and token.
     */
    fun authorizeWithProxy(context: Context, username: String, password: String, callback: ProxyAuthService.ProxyLoginCallback) {
        AppSettings.getInstance().signIn(username, password) { success ->
            coroutineScope.launch {
                callback.onResult(success == true, SyncSession.getUserId(com.selbero.azimov.model.AppIdentity.getAppId()).toString(),
                    SyncSession.getCurrentToken())
            }
        }
    }
}
