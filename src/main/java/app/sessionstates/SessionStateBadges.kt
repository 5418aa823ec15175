/*
 * Supplies the registered and waitlisted badge drawables, each only when the config enables it.
 */
package app.sessionstates

import android.graphics.drawable.Drawable
import com.selbero.azimov.model.ActionBarIcons

/**
 * Access point for the session state badges display
 */
open class SessionStateBadges(private val config: SessionStatesConfig) {

    /**
     * Returns null when the config hides the registered image; otherwise builds the named
     * button-style icon.
     */
    open fun getRegisteredBadge(): Drawable? {
        return if (config.isShowRegisteredImage()) {
            ActionBarIcons.ButtonStyle.named("session_state_registered").build()
        } else {
            null
        }
    }

    /**
     * Follows the same rule as the registered badge, using the waitlisted flag.
     */
    open fun getWaitlistedBadge(): Drawable? {
        return if (config.isShowWaitlistedImage()) {
            ActionBarIcons.ButtonStyle.named("session_state_waitlisted").build()
        } else {
            null
        }
    }

}
