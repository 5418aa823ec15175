/*
 * Holds one session's row data as an immutable value. Changes go through copies: withActions and
 * withExtraData each return copy() with only that one field replaced, so every other field,
 * including track, room and both links, carries over.
 */
package app.schedule.domain.model

import app.actions.api.ActionModel
import app.actions.api.ActionType
import app.actions.api.store.ActionStore
import app.schedule.api.domain.model.ScheduleItem
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * Plain [SessionItem].
 */
data class DefaultSessionItem(
    override val id: ObjectIdentifier,
    override val title: String?,
    override val day: ZonedDateTime,
    override val start: ZonedDateTime,
    override val end: ZonedDateTime,
    override val description: String?,
    override val categoryIds: List<ObjectIdentifier>,
    val track: String? = null,
    val room: String? = null,
    override val extraData: Map<String, Any>? = null,
    override val actions: Map<ActionType, ActionModel> = emptyMap(),
    /** The session's link and picture, as its row shows them. */
    val url: String? = null,
    val imageUrl: String? = null
) : SessionItem {
    /**
     * The declared return type is ActionStore, but the value is always a DefaultSessionItem.
     */
    override fun withActions(actions: Map<ActionType, ActionModel>): ActionStore = copy(actions = actions)

    /**
     * A null argument leaves the copy with no extra data.
     */
    override fun withExtraData(extraData: MutableMap<String, Any>?): ScheduleItem = copy(extraData = extraData)
}
