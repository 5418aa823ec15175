package app.meetings.domain

import app.core.library.feature.meetings.data.items.MeetingItem
import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.types.MeetingIdentifierType
import core.model.ObjectIdentifier
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit

/**
 * Turns a stored meeting into its schedule item, its times in the given zone and its day the
 * start truncated to midnight there.
 */
open class MeetingItemMapper {
    open fun map(meeting: Meeting, zone: ZoneId): MeetingItem {
        val start = meeting.timeStart.withZoneSameInstant(zone)
        return MeetingItem(
            id = ObjectIdentifier(MeetingIdentifierType.getType(), meeting.id),
            title = meeting.name,
            start = start,
            end = meeting.timeStop.withZoneSameInstant(zone),
            day = start.truncatedTo(ChronoUnit.DAYS),
            venue = meeting.location,
        )
    }
}
