package app.schedule.domain.model

import app.filters.category.NestedFilterable
import app.schedule.api.domain.model.ActionItem
import core.model.ObjectIdentifier

/**
 * A session the attendee is invited to.
 */
interface ScheduleInviteSessionItem : ActionItem, NestedFilterable {
    val description: String?

    val categoryIds: List<ObjectIdentifier>

    /** The category filter tests the category ids. */
    override val children: List<ObjectIdentifier>
        get() = categoryIds

    val track: String?

    val room: String?
}
