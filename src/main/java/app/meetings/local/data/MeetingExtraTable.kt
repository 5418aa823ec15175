/*
 * Columns for reading meeting_extra rows; getDataExtensions reads their values by these positions.
 */
package app.meetings.local.data

object MeetingExtraTable {
    val PROJECTION = arrayOf(
        "meeting_extra.serial",
        "meeting_extra.key",
        "meeting_extra.value",
        "meeting_extra.title",
        "meeting_extra.subtitle",
        "meeting_extra.picture_url"
    )
}
