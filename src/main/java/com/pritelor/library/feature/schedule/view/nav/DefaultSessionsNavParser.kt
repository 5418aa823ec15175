/*
 * Turns a navigation URI's query parameters into a SessionsFilter. "time_start" and "time_stop"
 * are parsed as ISO date-times, and "category_ids" is split on commas with each id trimmed. A
 * missing parameter leaves its field null, and a date that cannot be parsed is logged and becomes
 * null instead of failing the whole filter.
 */
package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri
import app.schedule.api.data.model.SessionsFilter
import com.selbero.azimov.util.Logger
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException

class DefaultSessionsNavParser : SessionsNavParser {

    companion object {}

    override fun parseNavUri(uri: Uri): SessionsFilter =
        SessionsFilter(
                startTime = parseDate(uri.getQueryParameter("time_start")),
                endTime = parseDate(uri.getQueryParameter("time_stop")),
                categoryIds = uri.getQueryParameter("category_ids")
                        ?.split(",")
                        ?.map { it.trim() }
        )

    /**
     * ISO_DATE_TIME needs an offset or zone to build a ZonedDateTime, so "2020-05-01T10:00:00Z"
     * parses, while a value without an offset throws and yields null.
     */
    private fun parseDate(dateString: String?): ZonedDateTime? {
        return if (dateString != null) {
            try {
                ZonedDateTime.parse(dateString, DateTimeFormatter.ISO_DATE_TIME)
            } catch (e: DateTimeParseException) {
                Logger.error(
                        "DefaultSessionsNavParser",
                        "Error parsing database DateTime string: $dateString"
                )
                null
            } catch (e: IllegalArgumentException) {
                Logger.error(
                        "DefaultSessionsNavParser",
                        "Error parsing database DateTime string: $dateString"
                )
                null
            }
        } else {
            null
        }
    }
}
