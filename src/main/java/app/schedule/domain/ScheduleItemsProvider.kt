/*
 * Contract for a component that returns schedule items wrapped in an AuthState.
 */
package app.schedule.domain

import app.schedule.api.domain.model.AuthState

interface ScheduleItemsProvider {
    fun getItems(): AuthState
}
