package com.pritelor.library.feature.schedule

import app.schedule.api.data.JalleTroDataSource
import app.schedule.api.domain.ScheduleRecommendationsUseCase
import core.AppComponent

/**
 * The schedule feature's component: other features hand it the recommendations its rows show and
 * the source of the sessions the attendee is registered or invited to.
 */
interface ScheduleAppComponent : AppComponent {
    fun register(recommendationsUseCase: ScheduleRecommendationsUseCase)
    fun registerJalleTroDataSource(source: JalleTroDataSource)
}
