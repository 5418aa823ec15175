/*
 * Reports AuthState.AUTHENTICATED or NOT_AUTHENTICATED from AttendeeApi's login check, evaluated
 * again on each getItems call.
 */
package app.schedule.domain

import app.schedule.api.domain.model.AuthState
import com.selbero.azimov.services.AttendeeApi

open class AttendeeAuthStatusSource : ScheduleItemsProvider {
    override fun getItems() =
            if (AttendeeApi.getInstance().isLoggedIn()) {
                AuthState.AUTHENTICATED
            } else {
                AuthState.NOT_AUTHENTICATED
            }
}
