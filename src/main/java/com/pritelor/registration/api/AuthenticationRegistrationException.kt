package com.pritelor.registration.api

/** A registration change that needs a signed-in attendee, asked while nobody is signed in. */
class AuthenticationRegistrationException(
    failedRegistration: Registration? = null,
    message: String? = null
) : RegistrationException(failedRegistration, message)
