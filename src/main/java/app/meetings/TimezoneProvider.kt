/*
 * Supplies a timezone identifier string. DefaultTimezoneProvider reads it from settings.
 */
package app.meetings

interface TimezoneProvider {
    val timeZoneId: String
}
