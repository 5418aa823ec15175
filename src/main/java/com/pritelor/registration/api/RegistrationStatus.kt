/*
 * Lists the states that a registration's optional status field can hold.
 */
package com.pritelor.registration.api

enum class RegistrationStatus {
    NotRegistered,
    Registered,
    WaitListAvailable,
    WaitListed,
    Mandatory,
    CannotRegister,
    Invited,
}
