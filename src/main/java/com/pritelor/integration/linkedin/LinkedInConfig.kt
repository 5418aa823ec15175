/*
 * Supplies a space-separated scope string and a list of profile field selectors; both methods are
 * open so a subclass can replace either value.
 */
package com.pritelor.integration.linkedin

/**
 * LinkedIn configuration.
 */
open class LinkedInConfig {

    /**
     * Get the scopes
     */
    open fun getScopes(): String {
        // All scopes sit in one string, separated by single spaces.
        return "r_emailaddress r_liteprofile w_member_social"
    }

    open fun getProfileFields(): List<String> {
        return listOf("first-name", "last-name", "picture-url", "picture-urls::(original)",
                "positions:(title,company:(name))", "location:(name)", "public-profile-url",
                "summary", "skills")
    }
}
