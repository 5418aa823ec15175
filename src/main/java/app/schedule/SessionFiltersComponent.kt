package app.schedule

import com.pritelor.library.feature.schedule.filters.SessionFiltersUseCase

/**
 * Hands out the filters over all the schedule's sessions.
 */
interface SessionFiltersComponent {
    fun getAllSessionsFilter(): SessionFiltersUseCase
}
