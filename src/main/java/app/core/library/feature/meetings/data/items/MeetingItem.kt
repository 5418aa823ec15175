package app.core.library.feature.meetings.data.items

import app.schedule.api.domain.model.TemporalScheduleItem
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * One meeting of the attendee as a schedule item: its identifier (meeting type, original id),
 * title, start and end, the day it starts on and its place ([venue]).
 */
data class MeetingItem(
    override val id: ObjectIdentifier,
    override val title: String?,
    override val start: ZonedDateTime,
    override val end: ZonedDateTime,
    override val day: ZonedDateTime,
    val venue: String?,
) : TemporalScheduleItem
