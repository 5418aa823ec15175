package com.pritelor.registration.api

/** A registration that overlaps one that can't be swapped; the message says why. */
class ConflictRegistrationException(message: String? = null) : RegistrationException(message = message)
