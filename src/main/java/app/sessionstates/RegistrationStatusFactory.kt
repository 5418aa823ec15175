/*
 * Builds the registration status shown for a session. It compares the session's start and end,
 * shifted by configured second offsets, with the current time. A badge is chosen only while the
 * session has not ended, not started and is not yet starting soon. The badge comes from the theme
 * according to the event's registration status code. The current time comes from the injected
 * calendar supplier.
 */
package app.sessionstates

import com.selbero.azimov.model.Session as Event
import app.sessionstates.SessionStateBadges as SessionStatesTheme
import com.selbero.azimov.services.RegistrationSession
import java.util.Calendar
import java.util.Date

open class RegistrationStatusFactory(
    private val theme: SessionStatesTheme,
    private val config: SessionStatesConfig,
    private val calendar: () -> Calendar = Calendar::getInstance
) {
    /**
     * A null event, a missing start or end date, or a session already near or past its start all
     * return the status as constructed, with no badge assigned.
     */
    open fun getRegistrationStatus(event: Event?): RegistrationSession.RegistrationStatus {
        val registrationSession = RegistrationSession.RegistrationStatus()

        if (event != null) {
            event.getStartDate()?.let { sessionStart ->
                event.getEndDate()?.let { sessionEnd ->
                    val sessionStartDate = calendar()
                    sessionStartDate.time = sessionStart
                    sessionStartDate.add(Calendar.SECOND, config.getSessionStartOffset())
                    val sessionEndDate = calendar()
                    sessionEndDate.time = sessionEnd
                    sessionEndDate.add(Calendar.SECOND, config.getSessionEndOffset())
                    val soonDate = calendar()
                    soonDate.time = sessionStart
                    // The starting-soon point lies that many seconds before the unshifted start.
                    // For example, with a 10:00 start and 900 seconds, it is 9:45, so at 9:50 no
                    // badge is set.
                    soonDate.add(Calendar.SECOND, -config.getStartingSoonSeconds())
                    val currentDate = Date(calendar().timeInMillis)
                    // End uses <= and start uses strict <. Reaching the shifted end exactly counts
                    // as ended; reaching the shifted start exactly does not count as started.
                    val sessionEnded = sessionEndDate.time <= currentDate
                    val sessionStarted = sessionStartDate.time < currentDate
                    val sessionStartingSoon = soonDate.time <= currentDate
                    if (sessionEnded || sessionStarted || sessionStartingSoon) {
                        return registrationSession
                    }

                    // Code 1 selects the registered badge and 2 the waitlisted badge. Any other
                    // code explicitly sets the badge to null.
                    registrationSession.badge = when (event.getRegistrationStatus()) {
                        1 -> {
                            theme.getRegisteredBadge()
                        }
                        2 -> {
                            theme.getWaitlistedBadge()
                        }
                        else -> {
                            null
                        }
                    }
                }
            }
        }

        return registrationSession
    }

    companion object
}
