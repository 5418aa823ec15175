package com.pritelor.library.feature.schedule.view.model

import app.schedule.api.domain.model.PageType
import app.schedule.api.domain.model.ScheduleItem
import org.threeten.bp.ZonedDateTime

/** A schedule page: its day, its rows by id in order, the item of an empty group, its title and kind. */
data class SchedulePageViewModel(
    val date: ZonedDateTime?,
    val items: Map<Any, ScheduleViewModel>,
    val emptyItem: ScheduleItem,
    val title: String?,
    val pageType: PageType
)

/** The row of a day with nothing to show. */
interface ScheduleEmptyDayViewModel : ScheduleViewModel

/** The empty row of a page kind: its [title] and [color], under the section titled [sectionTitle]. */
data class ScheduleEmptyDay(val title: String, val color: Int, val sectionTitle: String?) : ScheduleEmptyDayViewModel {
    override val id: Any get() = "empty:$sectionTitle"
    override val day: ZonedDateTime? get() = null
}

/** A day of the event as a day picker shows it. */
interface EventDayViewModel {
    val date: ZonedDateTime
    val title: String?
}

data class ScheduleEventDay(override val date: ZonedDateTime, override val title: String?) : EventDayViewModel
