package com.pritelor.multievent.data

import com.squareup.moshi.JsonClass
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/**
 * One event of the cluster's event guide, as read by [ClusterEventJsonAdapter] (the JSON keys are
 * the snake_case forms of these names). The order of the parameters is the adapter's: it calls
 * the constructor with the defaults by position. Flags are 0 or 1.
 */
@JsonClass(generateAdapter = true)
data class ClusterEvent(
    val id: String,
    val title: String? = null,
    val startDateTz: ZonedDateTime,
    val endDateTz: ZonedDateTime,
    val tz: ZoneId,
    val city: String? = null,
    val country: String? = null,
    val gpsLat: Double? = null,
    val gpsLng: Double? = null,
    val imageUrl: String? = null,
    val thumbImage: String? = null,
    val backgroundImageUrl: String? = null,
    val description: String? = null,
    val website: String? = null,
    val venue: String? = null,
    val active: Int = 1,
    val originalId: String? = null,
    val originalCode: String? = null,
    val registrationUrl: String? = null,
    val passwordResetPageUrl: String? = null,
    val loginRequired: Int = 0,
    val magicLinkEnabled: Int = 0,
    val extra: Extra? = null
) {

    /**
     * The event's "extra" object (read by com.pritelor.core.http.json.ExtraAdapter): its JSON
     * text as served, kept whole since the app reads settings from it, and the sign-in values the
     * event list stores apart.
     */
    data class Extra(
        val json: String,
        val authUrl: String? = null,
        val authToken: String? = null
    )
}
