package app.schedule.api.domain

import app.schedule.api.domain.model.ScheduleItem
import io.reactivex.ObservableTransformer

/**
 * Filters the schedule item list; [filterId] names the filter in use (null if none).
 */
interface ScheduleListFilter : ObservableTransformer<List<ScheduleItem>, List<ScheduleItem>> {
    val filterId: String?
}
