package com.pritelor.library.feature.meetings.api

/**
 * A meetings fetch from the server that failed; the repository keeps the stored meetings then.
 */
open class RemoteMeetingException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
