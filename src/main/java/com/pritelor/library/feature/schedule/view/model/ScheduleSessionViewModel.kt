package com.pritelor.library.feature.schedule.view.model

import app.actions.api.Action
import app.actions.api.ActionType
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/** A session row of a schedule list. */
interface ScheduleSessionItem : ScheduleViewModel

/**
 * A session's row: its name, time, room, its actions (shown in the row's action row), the section
 * it is under, its extra data ([attributes]), link and picture.
 */
data class ScheduleSessionViewModel(
    override val id: ObjectIdentifier,
    val title: String?,
    val start: ZonedDateTime?,
    val end: ZonedDateTime?,
    val isTba: Boolean,
    val room: String?,
    val actions: Map<ActionType, Action>,
    val section: ScheduleSectionViewModel,
    val attributes: Map<String, Any>,
    val url: String?,
    val imageUrl: String?
) : ScheduleSessionItem {
    override val day: ZonedDateTime? get() = section.date
}
