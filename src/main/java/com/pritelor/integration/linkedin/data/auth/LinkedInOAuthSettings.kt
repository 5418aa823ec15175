/*
 * Supplies LinkedIn OAuth parameters: the scope comes from the injected config, the client key,
 * secret and login error text come from Settings, and the callback address is fixed.
 */
package com.pritelor.integration.linkedin.data.auth

import com.pritelor.integration.linkedin.LinkedInConfig as Config
import com.selbero.azimov.R
import com.selbero.azimov.Settings

open class LinkedInOAuthSettings(
    private val config: Config
) {

    open fun scope(): String? = config.getScopes()

    /**
     * A missing key gives an empty string rather than null, unlike the secret below.
     */
    open fun clientId(): String = Settings.getString("AUTH_linkedin_key") ?: ""

    open fun clientSecret(): String? = Settings.getString("AUTH_linkedin_secret")

    open fun callbackUrl(): String? = "https://company.example/success"

    open fun loginErrorMessage(): String = Settings.getStringRes(
        "SEMANTICS_linkedin_login_error_message",
        R.string.login_failed_generic_msg
    )

    companion object
}
