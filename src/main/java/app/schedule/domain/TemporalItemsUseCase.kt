/*
 * Contract for anything that streams lists of temporal schedule items.
 */
package app.schedule.domain

import app.schedule.api.domain.model.TemporalScheduleItem
import io.reactivex.Observable

interface TemporalItemsUseCase {
    fun getTemporalItems(): Observable<List<TemporalScheduleItem>>
}
