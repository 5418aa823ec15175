/*
 * Lists the locally stored registrations whose sessions overlap in time with the session about to
 * be registered for, and throws if any overlapping one is mandatory.
 */
package app.registration.feature.data

import app.registration.action.domain.RegistrationActionConfig
import app.registration.messages.RegistrationSemantics
import com.app.registration.feature.data.model.Session
import com.pritelor.registration.api.ConflictRegistrationException
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus

open class ConflictChecker(
    private val repository: RegistrationRepository,
    config: RegistrationActionConfig,
    private val semantics: RegistrationSemantics
) {

    open suspend fun getConflictingRegistrations(
        registration: Registration,
        sessions: Map<String, Session>
    ): List<Registration> {
        val conflicts = mutableListOf<Registration>()
        // Only a NotRegistered registration is checked; any other status returns an empty list.
        if (registration.status != RegistrationStatus.NotRegistered) {
            return emptyList()
        }

        // The target session is looked up by the registration's object id; if it is absent from
        // the map, there is nothing to compare.
        val registeringSession = sessions[registration.objectIdentifier.id] ?: return conflicts

        // The overlap test is strict and skips the target itself, so 10:00–11:00 and 11:00–12:00
        // only touch and do not conflict, while 10:00–11:00 and 10:30–11:30 do.
        sessions.values.forEach { session ->
            if (registeringSession.id != session.id &&
                registeringSession.timeStart < session.timeStop &&
                session.timeStart < registeringSession.timeStop) {
                val existing = repository.getRegistrationLocally(session.id)
                if (existing != null) {
                    if (existing.status == RegistrationStatus.Mandatory) {
                        // One mandatory overlap throws at once, discarding any conflicts collected
                        // so far.
                        throw ConflictRegistrationException(semantics.getConflictMessage())
                    } else {
                        conflicts.add(existing)
                    }
                }
            }
        }

        return conflicts
    }

}
