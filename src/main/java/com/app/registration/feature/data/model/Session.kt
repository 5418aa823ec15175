/*
 * Holds a session's id, title and zoned start and stop times.
 */
package com.app.registration.feature.data.model

import org.threeten.bp.ZonedDateTime

data class Session(
    val id: String,
    val title: String,
    val timeStart: ZonedDateTime,
    val timeStop: ZonedDateTime
)
