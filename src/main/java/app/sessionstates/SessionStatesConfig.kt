/*
 * Reads session-state options from Settings on every call, each key with its own default. The
 * methods are open so subclasses can replace individual values.
 */
package app.sessionstates

import com.selbero.azimov.Settings

/**
 * Default configuration settings for sessions
 */
open class SessionStatesConfig {
    open fun getStartingSoonSeconds(): Int {
        // The default is 15 * 60 = 900 seconds. RegistrationStatusFactory subtracts this from the
        // session start to find when "starting soon" begins.
        return Settings.getInteger("CONFIG_session_state_starting_soon_seconds", 15 * 60)
    }

    open fun isShowRegisteredImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_registered_image", true)
    }

    open fun isShowWaitlistedImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_waitlisted_image", true)
    }

    /**
     * Added in seconds to the session end by RegistrationStatusFactory. A negative value moves the
     * end earlier. The default 0 leaves it unchanged.
     */
    open fun getSessionEndOffset(): Int {
        return Settings.getInteger("CONFIG_session_state_session_end_offset", 0)
    }

    /**
     * Added in seconds to the session start the same way before the started check.
     */
    open fun getSessionStartOffset(): Int {
        return Settings.getInteger("CONFIG_session_state_session_start_offset", 0)
    }

    open fun isShowAlmostFullImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_almost_full_image", true)
    }

    open fun isShowEndedImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_ended_image", true)
    }

    open fun isShowFullImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_full_image", true)
    }

    open fun isShowOnNowImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_on_now_image", true)
    }

    open fun isShowRegistrationRequiredImage(): Boolean {
        // This is the only show flag here that defaults to false. All the others default to true.
        return Settings.getBoolean("CONFIG_session_state_show_registration_required_image", false)
    }

    open fun isShowRequiredImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_required_image", true)
    }

    open fun isShowStartingSoonImage(): Boolean {
        return Settings.getBoolean("CONFIG_session_state_show_starting_soon_image", true)
    }
}
