/*
 * Columns read for each meeting row; meetingFromCursor reads them by position in this order.
 */
package app.meetings.local.data

object MeetingTable {
    val PROJECTION = arrayOf(
        "meeting.original_id",
        "meeting.name",
        "meeting.start_time",
        "meeting.end_time",
        "meeting.location"
    )
}
