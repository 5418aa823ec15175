package app.auth.oauth

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.auth.core.dialog.weblogin.WebLoginListener

/**
 * A dialog showing a sign-in provider's page in a web view, from its authorization url: every page
 * the sign-in goes to passes through the listener (which ends the sign-in on the app's callback),
 * and closing the dialog tells the listener the user cancelled.
 */
open class WebLoginDialog(context: Context, private val url: String, private val listener: WebLoginListener) : Dialog(context) {

    val webView: WebView = WebView(context)
    private val progress = ProgressBar(context).apply { visibility = View.GONE }

    init {
        @SuppressLint("SetJavaScriptEnabled")
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                listener.shouldOverrideUrlLoading(view, request.url.toString())

            @Deprecated("the url form, for older systems")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                listener.shouldOverrideUrlLoading(view, url)

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    listener.onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
                }
            }
        }
        val content = FrameLayout(context)
        content.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        content.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        setContentView(content)
        setOnCancelListener { listener.onLoginCancelled() }
        load()
    }

    /** Loads the sign-in page from its start (unless the listener takes the url). */
    fun load() {
        showProgress(false)
        if (!listener.shouldLoadUrl(webView, url)) {
            webView.loadUrl(url)
        }
    }

    /** Shows a progress over the page while the sign-in completes in the background. */
    fun showProgress(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }
}
