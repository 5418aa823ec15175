/*
 * Moves a registration to its next status and saves it through the repository, and applies a batch
 * of conflict resolutions. Both paths first check authentication when the repository reports the
 * Authenticated capability. Work that may clash with other registrations runs under one
 * process-wide lock, kept by an actor in the companion object that every instance shares. Callers
 * take the lock with lockRegistrations, do their repository reads and writes, and release it in a
 * finally block, so an exception never leaves the lock held. A refused lock raises
 * LockedRegistrationsException instead of waiting.
 */
package registration.feature.domain

import app.registration.action.domain.RegistrationActionConfig
import com.pritelor.registration.api.AuthenticationRegistrationException
import com.pritelor.registration.api.RegistrationService.Capability
import com.pritelor.registration.api.ConflictRegistrationException
import com.pritelor.registration.api.ConflictingRegistrations
import com.pritelor.registration.api.LockedRegistrationsException
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.api.ResolveConflictRegistrationException
import app.registration.feature.data.ConflictChecker as RegistrationConflictChecker
import app.registration.feature.data.RegistrationRepository
import app.registration.messages.RegistrationSemantics
import app.schedule.domain.SessionObjectTypes
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.actor

/**
 * authenticated is called only when the repository reports the Authenticated capability. config
 * decides whether updateToNextValue takes the lock and runs the conflict check.
 */
open class RegistrationUseCase(
    private val registrationRepository: RegistrationRepository,
    private val authenticated: () -> Boolean,
    private val conflictChecker: RegistrationConflictChecker,
    private val config: RegistrationActionConfig,
    private val semantics: RegistrationSemantics

) {

    /**
     * Sends a request with a fresh deferred and suspends until the actor answers. True means this
     * caller now holds the lock; false means it was already held.
     */
    protected suspend fun lockRegistrations(): Boolean {
        val result = CompletableDeferred<Boolean>()
        RegistrationUseCase.lockActor.send(RegistrationUseCase.LockState.LockRegistrations(result))
        return result.await()
    }

    /**
     * This clears the flag no matter who set it, because the actor does not track owners, so only
     * a caller whose lockRegistrations returned true should call it.
     */
    protected suspend fun unlockRegistrations() {
        RegistrationUseCase.lockActor.send(RegistrationUseCase.LockState.UnlockRegistrations)
    }

    sealed class LockState {
        class LockRegistrations(val response: CompletableDeferred<Boolean>): LockState()
        object UnlockRegistrations: LockState()
    }

    companion object {
        /**
         * SupervisorJob keeps the scope alive if a child fails, and the actor runs on
         * Dispatchers.Default.
         */
        private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

        // A lock request succeeds only while no other lock is held
        @OptIn(ObsoleteCoroutinesApi::class)
        fun createLockActor() = coroutineScope.actor<LockState> {
            // Only the actor coroutine touches locked, and it handles one message at a time, so no
            // other synchronization is needed.
            var locked = false
            for (message in channel) {
                when (message) {
                    is LockState.LockRegistrations -> {
                        // Example: the first request sees false and gets true. A second request
                        // before any unlock gets false, and setting locked again leaves it true.
                        message.response.complete(!locked)
                        locked = true
                    }
                    is LockState.UnlockRegistrations -> locked = false
                }
            }
        }

        /**
         * lazy creates the actor once, on the first lock or unlock, and all instances then share
         * it.
         */
        val lockActor by lazy { createLockActor() }
    }

    open suspend fun updateConflictingValues(conflictingRegistrations: ConflictingRegistrations): List<Registration> {
        val capabilities = registrationRepository.getCapabilities()

        val authenticationNeeded = capabilities.contains(Capability.Authenticated)
        // first() throws NoSuchElementException if add is empty, so this path expects at least one
        // registration to add.
        if (authenticationNeeded && !authenticated()) throw AuthenticationRegistrationException(conflictingRegistrations.add.first())

        // Locked before the try, so a refused request does not unlock a lock held elsewhere.
        if (!lockRegistrations()) throw LockedRegistrationsException()
        return try {
            registrationRepository.resolveConflicts(conflictingRegistrations)
        } finally {
            unlockRegistrations()
        }
    }

    open suspend fun updateToNextValue(registration: Registration): Registration {
        val capabilities = registrationRepository.getCapabilities()

        val authenticationNeeded = capabilities.contains(Capability.Authenticated)
        if (authenticationNeeded && !authenticated()) throw AuthenticationRegistrationException(registration)

        // Mandatory registrations come back as they are, with no lock and no repository call
        // beyond the capability query.
        if (registration.status == RegistrationStatus.Mandatory) {
            return registration
        }

        // With WaitListing, WaitListAvailable and WaitListed keep their status but still go
        // through the lock, the conflict check and the save below.
        val status = if (capabilities.contains(Capability.WaitListing)
            && (registration.status == RegistrationStatus.WaitListAvailable || registration.status == RegistrationStatus.WaitListed)
        ) {
            registration.status as RegistrationStatus?
        } else if (registration.status != null) {
            // Invite sessions toggle between Registered and Invited, and other sessions toggle
            // between Registered and NotRegistered. For example, Registered on an ordinary session
            // becomes NotRegistered, and any other status is returned unchanged.
            if (registration.objectIdentifier.type == SessionObjectTypes.inviteSession) {
                when (registration.status) {
                    RegistrationStatus.Registered -> RegistrationStatus.Invited
                    RegistrationStatus.Invited -> RegistrationStatus.Registered
                    else -> return registration
                }
            } else {
                when (registration.status) {
                    RegistrationStatus.Registered -> RegistrationStatus.NotRegistered
                    RegistrationStatus.NotRegistered -> RegistrationStatus.Registered
                    else -> return registration
                }
            }
        } else {
            // A null status is returned unchanged.
            return registration
        }

        // if locking is necessary, we do it here
        return if (config.requiresLocking()) {
            if (!lockRegistrations()) throw LockedRegistrationsException()
            try {
                // Conflicts are checked against this object's sessions and the registered
                // occurrence ids, using the registration as passed in, before its status changes.
                val occurenceIds = registrationRepository.getRegisteredIds()
                val localEvent = registrationRepository.getSessions(registration.objectIdentifier.id, occurenceIds)

                val collidingSessions = conflictChecker.getConflictingRegistrations(registration, localEvent)
                if (collidingSessions.isNotEmpty()) {
                    // With ConflictResolution the caller gets both sides in the
                    // ConflictingRegistrations shape that updateConflictingValues accepts; without
                    // it, only a message.
                    if (capabilities.contains(Capability.ConflictResolution)) {
                        throw ResolveConflictRegistrationException(ConflictingRegistrations(listOf(registration), collidingSessions))
                    } else {
                        throw ConflictRegistrationException(semantics.conflictMessage())
                    }
                } else {
                    val updatedRegistration = registration.copy(status = status)
                    // The result is whatever getLocalSource returns for the updated copy.
                    registrationRepository.getLocalSource(updatedRegistration)
                }
            } finally {
                // This runs on success and on each thrown conflict exception, releasing the lock
                // taken above.
                unlockRegistrations()
            }
        } else {
            // Without locking, no conflict check is made and the new status is saved directly.
            val updatedRegistration = registration.copy(status = status)
            registrationRepository.getLocalSource(updatedRegistration)
        }
    }
}
