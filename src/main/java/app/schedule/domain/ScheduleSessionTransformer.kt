/*
 * Turns a stored session into a schedule item whose start and end are in the zone the base
 * transformer holds, and whose day is that start's midnight in the same zone.
 */
package app.schedule.domain

import app.schedule.api.data.model.Session
import app.schedule.domain.model.DefaultSessionItem
import app.schedule.domain.model.SessionItem
import core.model.ObjectIdentifier
import org.threeten.bp.temporal.ChronoUnit

/**
 * Transformer converting a [Session] into a [SessionItem] in the schedule's time zone.
 */
open class ScheduleSessionTransformer : TemporalItemTransformer() {

    open fun transform(session: Session, categoryIds: List<ObjectIdentifier>): SessionItem {
        // Going through Instant keeps the same moment while changing the zone. For example, a
        // session starting at 09:30 in zoneId gets a day at 00:00 of that local date, even if it
        // ends after midnight.
        val start = session.start.toInstant().atZone(zoneId)
        val end = session.end.toInstant().atZone(zoneId)

        return DefaultSessionItem(
            ObjectIdentifier(SESSION_TYPE, session.id),
            session.title,
            start.truncatedTo(ChronoUnit.DAYS),
            start,
            end,
            session.description,
            categoryIds,
            track = session.track,
            room = session.room
        )
    }
}
