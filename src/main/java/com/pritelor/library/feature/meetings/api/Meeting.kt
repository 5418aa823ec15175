/*
 * Immutable value for one meeting with zoned start and stop times.
 */
package com.pritelor.library.feature.meetings.api

import org.threeten.bp.ZonedDateTime

/**
 * Data class equality compares every field, the extension list included.
 */
data class Meeting(
    val name: String,
    val timeStart: ZonedDateTime,
    val timeStop: ZonedDateTime,
    val id: String,
    val location: String? = null,
    val color: String? = null,
    val topRightImage: String? = null,
    val description: String? = null,
    val dataExtensions: List<MeetingDataExtension>? = null
)
