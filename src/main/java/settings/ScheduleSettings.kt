/*
 * Reads each schedule setting from the Settings store inside a getter, so every access queries the
 * store again and nothing is cached. String values fall back to a literal or a string resource of
 * the same key; flags default to false when unset.
 */
package settings

import com.selbero.azimov.R
import com.selbero.azimov.Settings

open class ScheduleSettings : ScheduleConfig {

    override val timezone: String
        get() {
            // Falls back to "UTC" when no default timezone is configured.
            return Settings.getStringOr("CONFIG_default_timezone", "UTC")
        }

    override val actionBarLayout: String
        get() {
            // The key and the fallback string resource share one name.
            return Settings.getStringRes(
                "CONFIG_schedule_v2_action_bar_layout",
                R.string.CONFIG_schedule_v2_action_bar_layout
            )
        }

    override val isAgendaGapsVisible: Boolean
        get() {
            return Settings.getBoolean("CONFIG_schedule_v2_agenda_gaps_visible", false)
        }

    override val isAgendaForceLogin: Boolean
        get() {
            return Settings.getBoolean("CONFIG_schedule_v2_agenda_force_login", false)
        }

    override val isHideFilters: Boolean
        get() {
            return Settings.getBoolean("CONFIG_schedule_v2_hide_filters", false)
        }

    override val sessionStatus: String
        get() {
            return Settings.getStringRes(
                "CONFIG_schedule_v2_session_status",
                R.string.CONFIG_schedule_v2_session_status
            )
        }
}
