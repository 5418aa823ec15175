/*
 * Builds an invite-session schedule item from a Session, with its id typed as a session, its times
 * in the transformer's zone, and the given category ids.
 */
package app.schedule.domain

import app.schedule.api.data.model.Session
import app.schedule.domain.model.DefaultInviteSessionItem
import app.schedule.domain.model.ScheduleInviteSessionItem
import core.model.ObjectIdentifier
import org.threeten.bp.temporal.ChronoUnit

/**
 * Transformer converting a [Session] into a [ScheduleInviteSessionItem]
 */
open class ScheduleInviteSessionTransformer : TemporalItemTransformer() {

    open fun transform(session: Session, categoryIds: List<ObjectIdentifier>): ScheduleInviteSessionItem {
        val start = session.start.toInstant().atZone(zoneId)
        val end = session.end.toInstant().atZone(zoneId)
        // Both instants are re-expressed in zoneId, and the day is the start truncated to midnight
        // there, so a session crossing midnight belongs to its start day.
        val day = start.truncatedTo(ChronoUnit.DAYS)

        return DefaultInviteSessionItem(
            ObjectIdentifier(SESSION_TYPE, session.id),
            session.title,
            day,
            start,
            end,
            session.description,
            categoryIds,
            track = session.track,
            room = session.room
        )
    }

    companion object
}
