/*
 * Tells scribejava where the token and authorize endpoints are by joining each configured path
 * onto the base url, reading AuthSettings again on every call, and selects OpenID token parsing
 * and body-based client authentication.
 */
package app.auth.okta

import android.net.Uri
import app.auth.settings.AuthSettings
import com.github.scribejava.apis.openid.OpenIdJsonTokenExtractor
import com.github.scribejava.core.builder.api.DefaultApi20
import com.github.scribejava.core.extractors.TokenExtractor
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.oauth2.clientauthentication.ClientAuthentication
import com.github.scribejava.core.oauth2.clientauthentication.RequestBodyAuthenticationScheme

class OktaApi(
        private val settings : AuthSettings) : DefaultApi20() {

    private val baseUrl : String get() = settings.baseUrl

    override fun getAccessTokenEndpoint(): String {
        // appendEncodedPath adds the path after a slash without encoding it again, so base
        // .../oauth2 with v1/token gives .../oauth2/v1/token.
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(settings.tokenEndpoint).toString()
    }

    override fun getAccessTokenExtractor() : TokenExtractor<OAuth2AccessToken> {
        return OpenIdJsonTokenExtractor.instance()
    }

    override fun getAuthorizationBaseUrl(): String {
        return Uri.parse(baseUrl).buildUpon().appendEncodedPath(settings.authorizeEndpoint).toString()
    }

    override fun getClientAuthentication(): ClientAuthentication {
        // Client credentials go in the request body rather than a Basic header.
        return RequestBodyAuthenticationScheme.instance()
    }
}
