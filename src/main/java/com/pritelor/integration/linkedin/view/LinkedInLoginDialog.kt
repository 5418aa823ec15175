package com.pritelor.integration.linkedin.view

import android.app.Activity
import android.webkit.WebView
import app.auth.core.dialog.weblogin.WebLoginListener
import app.auth.oauth.WebLoginDialog

/**
 * LinkedIn's sign-in page in a web login dialog: the pages it goes to, its load errors and the
 * user's cancel go to the [AuthListener].
 */
class LinkedInLoginDialog(activity: Activity, url: String, listener: AuthListener) :
    WebLoginDialog(activity, url, Forward(listener)) {

    /** Follows the sign-in page. */
    interface AuthListener {
        /** True when the url was the app's callback, which ends the sign-in. */
        fun handleRedirect(view: WebView, url: String): Boolean

        fun onCancelled()

        fun onFailed(view: WebView, errorCode: Int, description: String, failingUrl: String)
    }

    /** Hides the page while the sign-in completes. */
    fun hideContent() {
        webView.visibility = android.view.View.INVISIBLE
    }

    /** Shows the progress (the text is not shown). */
    fun showProgress(@Suppress("UNUSED_PARAMETER") text: String) = showProgress(true)

    private class Forward(private val listener: AuthListener) : WebLoginListener {
        override fun shouldLoadUrl(view: WebView, url: String) = false
        override fun shouldOverrideUrlLoading(view: WebView, url: String) = listener.handleRedirect(view, url)
        override fun shouldLoadHtml(html: String) = false
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) =
            listener.onFailed(view, errorCode, description, failingUrl)
        override fun onLoginCancelled() = listener.onCancelled()
    }
}
