package com.pritelor.library.feature.schedule.view.model

import com.pritelor.library.feature.schedule.view.nav.UrlTypeSource

/**
 * What the schedule's pager shows: its pages ([entries]), each with the link it was opened by and
 * its rows in order, and the event's [days] as the day picker lists them.
 */
data class ScheduleData(
    val entries: List<Entry>,
    val days: List<EventDayViewModel>
) {
    /** A page: its [link] (the url type it stands for) and its rows in list order. */
    data class Entry(val link: UrlTypeSource, val items: List<ScheduleViewModel>)
}
