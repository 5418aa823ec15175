package app.schedule.data

import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

/**
 * A source of temporal schedule items that a feature hands to the schedule component.
 */
interface TemporalItemsSource {
    fun getTemporalItems(): Observable<List<TemporalScheduleItem>>
}
