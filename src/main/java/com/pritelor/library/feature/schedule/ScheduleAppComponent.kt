package com.pritelor.library.feature.schedule

import app.schedule.api.domain.ScheduleRecommendationsUseCase
import core.AppComponent

/** The schedule feature's component: other features hand it the recommendations its rows show. */
interface ScheduleAppComponent : AppComponent {
    fun register(recommendationsUseCase: ScheduleRecommendationsUseCase)
}
