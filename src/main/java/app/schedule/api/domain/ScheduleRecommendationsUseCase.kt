/*
 * Implementations reach the schedule component through setRecommendationsUseCase, which keeps the
 * latest one.
 */
package app.schedule.api.domain

import app.schedule.api.domain.model.ScheduleRecommendation
import core.model.ObjectIdentifier
import io.reactivex.Observable

/**
 * Recommendations for the given schedule objects.
 */
interface ScheduleRecommendationsUseCase {
    fun getRecommendations(ids: List<ObjectIdentifier>): Observable<List<ScheduleRecommendation>>
}
