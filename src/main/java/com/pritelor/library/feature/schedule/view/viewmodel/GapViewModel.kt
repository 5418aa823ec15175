package com.pritelor.library.feature.schedule.view.viewmodel

import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/** The row of a free time (a break) from [start] to [end] in which [count] items take place. */
data class GapViewModel(
    override val id: ObjectIdentifier,
    val start: ZonedDateTime,
    val end: ZonedDateTime,
    val count: Int,
    val section: ScheduleSectionViewModel
) : ScheduleViewModel {
    override val day: ZonedDateTime? get() = section.date
}
