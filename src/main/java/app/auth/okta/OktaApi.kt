package app.auth.okta

import android.net.Uri
import app.auth.settings.AuthSettings

/**
 * URLs are rebuilt from settings on every call, so changed settings apply without a new instance.
 */
class OktaApi(
        private val settings : AuthSettings) : g.d.b.b.a.b.c() {

    private val baseUrl : String get() = settings.baseUrl

    override fun a(): String {
        // appendEncodedPath does not re-encode, so the endpoint setting must already be
        // percent-encoded.
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(settings.tokenEndpoint).toString()
    }

    override fun b() : g.d.b.b.b.b<com.github.scribejava.core.model.a> {
        return g.d.b.a.b.a.a()
    }

    override fun d(): String {
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(settings.authorizeEndpoint).toString()
    }

    override fun e(): g.d.b.b.f.a.a {
        return g.d.b.b.f.a.c.a()
    }
}
