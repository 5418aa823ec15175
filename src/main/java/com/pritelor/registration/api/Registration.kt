/*
 * Ties an object identifier to an optional status, which is null when none is given.
 */
package com.pritelor.registration.api

import core.model.ObjectIdentifier

data class Registration(
    val objectIdentifier: ObjectIdentifier,
    val status: RegistrationStatus? = null
)
