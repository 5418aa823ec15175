package com.pritelor.library.feature.schedule.filters

import app.filters.domain.FiltersUseCase

/**
 * The filters over the schedule's sessions.
 */
interface SessionFiltersUseCase : FiltersUseCase
