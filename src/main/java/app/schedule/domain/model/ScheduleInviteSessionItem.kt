package app.schedule.domain.model

import app.schedule.api.domain.model.ActionItem
import core.model.ObjectIdentifier

/**
 * A session the attendee is invited to.
 */
interface ScheduleInviteSessionItem : ActionItem {
    val description: String?

    val categoryIds: List<ObjectIdentifier>

    val track: String?

    val room: String?
}
