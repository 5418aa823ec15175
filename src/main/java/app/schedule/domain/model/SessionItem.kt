package app.schedule.domain.model

import app.actions.api.store.ActionStore
import app.filters.category.NestedFilterable
import app.schedule.api.domain.model.ActionItem
import app.schedule.api.domain.model.ScheduleItem
import core.model.ObjectIdentifier

/**
 * A session of the schedule with its category ids and the extra data attached by extensions.
 */
interface SessionItem : ActionItem, NestedFilterable, ActionStore {
    val description: String?

    val categoryIds: List<ObjectIdentifier>

    /** The category filter tests the category ids. */
    override val children: List<ObjectIdentifier>
        get() = categoryIds

    val extraData: Map<String, Any>?

    /**
     * A copy of this item holding [extraData].
     */
    fun withExtraData(extraData: MutableMap<String, Any>?): ScheduleItem
}
