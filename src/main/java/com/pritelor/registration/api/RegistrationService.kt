package com.pritelor.registration.api

/**
 * A backend of the attendee's session registrations: what it can do ([capabilities]), the
 * attendee's registrations, one change, and a drop-and-swap of conflicting ones. Failures are
 * [RegistrationException]s.
 */
interface RegistrationService {

    val capabilities: Set<Capability>

    /** The attendee's registrations as the backend holds them. */
    suspend fun get(): List<Registration>

    /** Registers (status Registered) or cancels (any other status); the backend's copy after it. */
    suspend fun set(registration: Registration): Registration

    /** Registers the additions and cancels the removals together; the backend's copies after it. */
    suspend fun resolveConflicts(conflictingRegistrations: ConflictingRegistrations): List<Registration>

    /** What a backend supports beyond plain registering. */
    enum class Capability {
        /** Only the active registrations are listed. */
        ActiveOnly,
        /** A signed-in attendee is needed. */
        Authenticated,
        /** A full session puts the attendee on its waiting list. */
        WaitListing,
        /** Conflicting registrations can be swapped in one step. */
        ConflictResolution
    }
}
