package com.pritelor.registration.api

/** A registration that could not be kept on the device. */
class LocalRegistrationException(message: String? = null) : RegistrationException(message = message)
