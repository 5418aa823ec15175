/*
 * Builds share texts from configurable string resources, replacing placeholders written as
 * {:name:} with the supplied values.
 */
package app.share3

import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 *
 * Create a set of strings that are generated for sharing.
 *  @see [R.string.share],
 *  @see [R.string.SEMANTICS_action_share_subtitle]
 *  @see [R.string.SEMANTICS_session_share_msg_body]
 */
open class ShareMessages {

    open fun getShareSubject(): String {
        return Settings.getStringRes("SEMANTICS_action_share", R.string.share)
    }

    open fun getShareSubtitle(appName: String?): String {
        // A null app name gives an empty subtitle instead of the template with its placeholder
        // left in.
        return appName?.let {
            Settings.getStringRes(
                "SEMANTICS_action_share_subtitle",
                R.string.SEMANTICS_action_share_subtitle
            )
                .replace("{:app_name:}", appName)
        } ?: ""
    }

    open fun buildShareMessage(name: String, eventName: String, link: String): String {
        // Each placeholder is replaced at every occurrence; a placeholder absent from the template
        // is simply skipped by replace.
        return Settings.getStringRes(
            "SEMANTICS_session_share_msg_body",
            R.string.SEMANTICS_session_share_msg_body
        )
            .replace("{:name:}", name)
            .replace("{:INFO_event_name:}", eventName)
            .replace("{:website_link:}", link)
    }
}
