package com.pritelor.library.feature.recommendations.app.domain

/** Runs the recommendations sync on the schedule the settings give ([recommendations.app.RecommendationsSettings.isScheduled]). */
interface ScheduleUseCase
