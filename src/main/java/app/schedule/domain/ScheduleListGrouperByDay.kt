/*
 * Turns each emitted schedule list into a map from SessionGroup to the items that share it.
 */
package app.schedule.domain

import app.schedule.api.domain.ScheduleListGrouper
import app.schedule.api.domain.model.ScheduleItem
import app.schedule.api.domain.model.SessionGroup
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * [ScheduleListGrouper] delegating to [DayKeySelector] session grouping.
 */
open class ScheduleListGrouperByDay : ScheduleListGrouper {

    override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<Map<SessionGroup, List<ScheduleItem>>> {
        return upstream.map { list ->
            list.groupBy {
                keySelector(it)
            }
        }
    }

    /**
     * Defaults to grouping by day and can be overridden; groupBy keeps items in list order and
     * keys in first-seen order.
     */
    protected open val keySelector: (ScheduleItem) -> SessionGroup = DayKeySelector
}
