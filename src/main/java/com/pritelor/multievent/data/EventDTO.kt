package com.pritelor.multievent.data

import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import java.util.Date

/**
 * One event of the app's event list, as a row of the "events" table (see [EventTable]).
 * [EventStore] builds it positionally in this order, so the order of the properties is part of
 * the contract. Text columns can be NULL in the table and are nullable here; the dates and the
 * zone are parsed by [EventStore] and a row without them is never built.
 */
data class EventDTO(
    val id: String,
    val title: String?,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime,
    val timeZone: ZoneId,
    val city: String?,
    val country: String?,
    val gpsLat: Double,
    val gpsLng: Double,
    val pictureUrl: String?,
    val pictureThumb: String?,
    val backgroundImageUrl: String?,
    val description: String?,
    val website: String?,
    val venue: String?,
    val isActive: Boolean,
    val originalId: String?,
    val originalCode: String?,
    val registrationLink: String?,
    val passwordResetPageUrl: String?,
    val authUrl: String?,
    val authToken: String?,
    val isLoginRequired: Boolean,
    val extra: String?,
    val isMagicLinkEnabled: Boolean,
    val accessTimestamp: Date?,
    val isFeatured: Boolean
)
