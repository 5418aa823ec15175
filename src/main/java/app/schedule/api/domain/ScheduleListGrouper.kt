package app.schedule.api.domain

import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.SessionGroup
import io.reactivex.ObservableTransformer

/**
 * Groups the schedule item list into sections.
 */
interface ScheduleListGrouper : ObservableTransformer<List<ScheduleItem>, Map<SessionGroup, List<ScheduleItem>>>
