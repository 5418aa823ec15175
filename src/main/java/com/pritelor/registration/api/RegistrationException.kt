/*
 * Runtime exception carrying an optional registration, message and cause, and compared by value on
 * those three fields.
 */
package com.pritelor.registration.api

open class RegistrationException(
    open val registration: Registration? = null,
    override val message: String? = null,
    override val cause: Throwable? = null
) : RuntimeException() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RegistrationException) return false
        return registration == other.registration &&
            message == other.message &&
            cause == other.cause
    }

    /**
     * Combines the same three fields that equals compares using factor 31, with a null field
     * counting as 0.
     */
    override fun hashCode(): Int {
        var result = registration?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }
}
