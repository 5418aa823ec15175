package com.pritelor.library.feature.schedule.view.model

import org.threeten.bp.ZonedDateTime

/**
 * A section header of a schedule list: the [date] of its day (null for the items of no day), and
 * its [title].
 */
interface ScheduleSectionViewModel : ScheduleViewModel {
    val title: String?

    val date: ZonedDateTime?
}

/** The header of a day's items; its row shows the day, formatted. */
data class ScheduleDayViewModel(override val day: ZonedDateTime) : ScheduleSectionViewModel {
    override val id: Any get() = day
    override val date: ZonedDateTime get() = day
    override val title: String? get() = null
}

/** The one header of the items that have no day. */
class ScheduleDayRowViewModel private constructor() : ScheduleSectionViewModel {
    override val id: Any get() = javaClass
    override val day: ZonedDateTime? get() = null
    override val date: ZonedDateTime? get() = null
    override val title: String? get() = null

    companion object {
        @JvmField
        val EMPTY = ScheduleDayRowViewModel()
    }
}
