package app.auth.okta

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * Values are re-read from Settings on each access. The message texts fall back to string resources
 * when unset.
 */
open class OktaSettings {
    /**
     * Retrieves the access token key where the SSO ID resides.
     */
    open val accessTokenSsoIdKeyName: String
        get() = Settings.getStringOr("API_okta_access_token_sso_id_key_name", "uid")

    /**
     * Retrieves if we are using PKCE (disabled by default).
     */
    open val isPkceEnabled: Boolean
        get() = Settings.getBoolean("pkce_enabled", false)

    /**
     * Retrieves the ID token key where the SSO ID resides.
     */
    open val idTokenSsoIdKeyName: String
        get() = Settings.getStringOr("API_okta_id_token_sso_id_key_name", "email")

    open val invalidLoginButton: String
        get() = Settings.getStringRes("SEMANTICS_okta_invalid_login_button", R.string.ok)

    open val invalidLoginMessage: String
        get() = Settings.getStringRes("SEMANTICS_okta_invalid_login_message", R.string.SEMANTICS_okta_invalid_login_message)

    /**
     * Not open, unlike most members here, so subclasses cannot override the title or the audience.
     */
    val invalidLoginTitle: String
        get() = Settings.getStringRes("SEMANTICS_okta_invalid_login_title", R.string.SEMANTICS_okta_invalid_login_title)

    val jwtAudience: String
        get() = Settings.getStringOr("jwt_audience", "api://default")

    /**
     * Retrieves if it is enabled to use ID tokens for SSO.
     */
    open val isIdTokenSsoEnabled: Boolean
        get() = Settings.getBoolean("CONFIG_enable_id_token_sso_id", false)
}
