/*
 * Reads the configured default timezone on every access, falling back to UTC.
 */
package app.meetings

import com.selbero.azimov.Settings

open class DefaultTimezoneProvider : TimezoneProvider {
    override val timeZoneId: String
        get() = Settings.getStringOr("CONFIG_default_timezone", "UTC")
}
