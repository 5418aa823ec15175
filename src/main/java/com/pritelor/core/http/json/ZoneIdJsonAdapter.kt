package com.pritelor.core.http.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.threeten.bp.ZoneId

/**
 * Moshi adapter (register it with Moshi.Builder.add) for a time zone, as its id text such as
 * "America/New_York" or "+02:00". An unknown id fails the JSON read.
 */
class ZoneIdJsonAdapter {

    @FromJson
    fun fromJson(value: String): ZoneId = ZoneId.of(value)

    @ToJson
    fun toJson(value: ZoneId): String = value.id
}
