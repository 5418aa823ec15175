package app.auth.core.dialog.weblogin

import android.webkit.WebView

/**
 * Follows a sign-in page shown in a web login dialog: the pages it goes to (a redirect to the
 * app's callback ends the sign-in), its load errors, and the user's cancel.
 */
interface WebLoginListener {
    /** True when the listener takes the url itself, so the dialog does not load it. */
    fun shouldLoadUrl(view: WebView, url: String): Boolean

    /** True when the listener handled the page the sign-in goes to, so the web view does not load it. */
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean

    /** True when the listener shows the html itself. */
    fun shouldLoadHtml(html: String): Boolean

    fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String)

    /** The user closed the dialog before the sign-in ended. */
    fun onLoginCancelled()
}
