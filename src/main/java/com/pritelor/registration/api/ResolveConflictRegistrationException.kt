/*
 * Registration exception that carries the conflicting add and remove lists in place of a
 * registration or message.
 */
package com.pritelor.registration.api

class ResolveConflictRegistrationException(
    val conflictingRegistrations: ConflictingRegistrations
) : RegistrationException()
