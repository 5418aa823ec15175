/*
 * Lets short Settings keys override each OAuth value and falls back to the DefaultAuthSettings key
 * whenever the short one returns null; loginCancelUrl and loginErrorMessage come straight from the
 * parent.
 */
package app.auth.okta

import app.auth.settings.DefaultAuthSettings
import com.selbero.azimov.Settings

open class OktaAuthSettings : DefaultAuthSettings() {
    override val responseType: String?
        get() = Settings.getString("response_type") ?: super.responseType
    /**
     * If both client_id and the parent's key are missing, the parent's !! throws on read.
     */
    override val clientId: String
        get() = Settings.getString("client_id") ?: super.clientId
    override val baseUrl: String
        get() = Settings.getString("base_url") ?: super.baseUrl
    override val clientSecret: String?
        get() =  Settings.getString("client_secret") ?: super.clientSecret
    override val tokenEndpoint: String
        get() =  Settings.getString("token_path") ?: super.tokenEndpoint
    override val authorizeEndpoint: String
        get() =  Settings.getString("authorize_path") ?: super.authorizeEndpoint
    override val callbackUrl: String?
        get() = Settings.getString("redirect_uri") ?: super.callbackUrl
    override fun scope(): String? = Settings.getString("scope") ?: super.scope()
}
