package app.schedule.api.data.model

import org.threeten.bp.ZonedDateTime

/**
 * A session row of the event table, in the order the session queries read it: serial, name,
 * start, stop, venue name ([room]), then [track] and [description] (the last two event columns
 * the query selects).
 */
data class Session(
    val id: String,
    val title: String,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val room: String?,
    val track: String?,
    val description: String?
)
