/*
 * Models the stages of a registration action: unset, toggle and loading, then success, error,
 * conflict and conflict resolution, where both conflict states carry the competing registrations.
 */
package registration.action

import com.pritelor.registration.api.ConflictingRegistrations

sealed class RegistrationActionState {
    object Unset : RegistrationActionState()
    object Toggle : RegistrationActionState()
    object Loading : RegistrationActionState()
    data class Success(val message: String?) : RegistrationActionState()
    data class Error(val reason: Throwable?) : RegistrationActionState()
    data class Conflicted(val conflictingRegistrations: ConflictingRegistrations) : RegistrationActionState()
    data class ResolveConflict(val conflictingRegistrations: ConflictingRegistrations) : RegistrationActionState()
}
