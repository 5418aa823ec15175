/*
 * Reads every OAuth setting from Settings on each access, with no caching, so changed values are
 * seen at once. Optional values return null when unset, and responseType and loginErrorMessage
 * fall back to string resources.
 */
package app.auth.settings

import app.auth.oauth.AuthStrings
import com.selbero.azimov.Settings

open class DefaultAuthSettings: AuthSettings {
    override val responseType: String?
        get() = Settings.getStringRes("AUTH_oauth_response_type", AuthStrings.AUTH_oauth_response_type)
    /**
     * The required values use !!, so reading one whose key is unset throws NullPointerException.
     */
    override val clientId: String
        get() = Settings.getString("AUTH_oauth_client_id")!!
    override val baseUrl: String
        get() = Settings.getString("AUTH_oauth_base_url")!!
    override val clientSecret: String?
        get() = Settings.getString("AUTH_oauth_client_secret")
    override val tokenEndpoint: String
        get() = Settings.getString("AUTH_oauth_access_token_endpoint")!!
    override val loginCancelUrl: String?
        get() = Settings.getString("AUTH_login_cancel_url")
    override val authorizeEndpoint: String
        get() = Settings.getString("AUTH_oauth_authorize_endpoint")!!
    override val callbackUrl: String?
        get() = Settings.getString("AUTH_oauth_callback_url")
    override val loginErrorMessage: String
        get() = Settings.getStringRes("SEMANTICS_oauth_login_error_message", AuthStrings.login_failed_generic_msg)
    override fun scope(): String? = Settings.getString("AUTH_oauth_scope")
}
