/*
 * Describes one change of position in the schedule view as a page, schedule or day update, each
 * with an optional index and day.
 */
package com.pritelor.library.feature.schedule.view.position

import org.threeten.bp.ZonedDateTime

sealed class PositionUpdate {
    abstract val index: Int?
    open val day: ZonedDateTime? = null

    data class Page(override val index: Int?, override val day: ZonedDateTime?) : PositionUpdate()

    data class Schedule(override val index: Int?, val pageIndex: Int, override val day: ZonedDateTime?) :
        PositionUpdate()

    data class Day(override val index: Int?, override val day: ZonedDateTime?) : PositionUpdate()
}
