package app.schedule.api.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

/**
 * All temporal items of the schedule from every registered source, as one stream.
 */
interface AllTemporalItemsUseCase {
    fun getTemporalItems(): Observable<List<TemporalScheduleItem>>
}
