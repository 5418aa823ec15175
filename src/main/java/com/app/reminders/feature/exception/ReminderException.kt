package com.app.reminders.feature.exception

/**
 * A reminder could not be read or stored.
 */
class ReminderException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
