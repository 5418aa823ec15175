/*
 * Reads the terms-and-conditions link configuration from Settings on every access.
 */
package app.contactme.settings

import com.selbero.azimov.R
import com.selbero.azimov.Settings

class TermsSettings {
    val termsLinkUrl: String
        get() = Settings.getStringRes("CONFIG_contact_me_more_details_enable_terms_and_conditions_link_url",
            R.string.terms_of_service_url)

    /**
     * Passes the literal false rather than a resource id alongside its key.
     */
    val isTermsLinkEnabled: Boolean
        get() = Settings.getBoolean("CONFIG_contact_me_more_details_enable_terms_and_conditions_link_enabled",
            false)
}
