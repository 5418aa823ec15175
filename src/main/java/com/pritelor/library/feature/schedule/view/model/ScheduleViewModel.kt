package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

/**
 * A row of a schedule list: its [id], unique among the rows of its kind, and the [day] it falls
 * under (null for rows of no day).
 */
interface ScheduleViewModel {
    val id: Any

    val day: ZonedDateTime?
}

/** The name the row factories and the registry use for [ScheduleViewModel]. */
typealias ScheduleItem = ScheduleViewModel

/** A row that can tell what changed from an older version of itself, for a partial rebind. */
interface ChangePayloadItem {
    fun changePayload(newItem: ChangePayloadItem): Any?
}
