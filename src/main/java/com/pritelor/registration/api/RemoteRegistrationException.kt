package com.pritelor.registration.api

/**
 * A registration call that the backend refused or that did not reach it: the HTTP status and the
 * backend's error code when there were any. [key] names the error for the configured messages.
 */
class RemoteRegistrationException(
    val responseCode: Int? = null,
    val errorCode: String? = null,
    attemptedRegistration: Registration? = null,
    message: String? = null,
    cause: Throwable? = null
) : RegistrationException(attemptedRegistration, message, cause) {

    /** The backend's error code, else the HTTP status; null when the call got no answer. */
    val key: String? get() = errorCode ?: responseCode?.toString()
}
