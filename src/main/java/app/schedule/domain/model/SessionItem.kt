package app.schedule.domain.model

import app.schedule.api.domain.model.ActionItem
import app.schedule.api.domain.model.ScheduleItem
import core.model.ObjectIdentifier

/**
 * A session of the schedule with its category ids and the extra data attached by extensions.
 */
interface SessionItem : ActionItem {
    val description: String?

    val categoryIds: List<ObjectIdentifier>

    val extraData: Map<String, Any>?

    /**
     * A copy of this item holding [extraData].
     */
    fun withExtraData(extraData: MutableMap<String, Any>?): ScheduleItem
}
