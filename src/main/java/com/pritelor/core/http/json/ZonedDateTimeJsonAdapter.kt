package com.pritelor.core.http.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Moshi adapter (register it with Moshi.Builder.add) for a date and time with its offset, as ISO
 * text such as "2020-03-01T09:00:00-05:00" (a zone id in brackets after it is read too). Text
 * that does not parse fails the JSON read.
 */
class ZonedDateTimeJsonAdapter {

    @FromJson
    fun fromJson(value: String): ZonedDateTime =
        ZonedDateTime.parse(value, DateTimeFormatter.ISO_ZONED_DATE_TIME)

    @ToJson
    fun toJson(value: ZonedDateTime): String = value.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}
