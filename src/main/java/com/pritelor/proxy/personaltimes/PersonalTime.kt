package com.pritelor.proxy.personaltimes

import com.squareup.moshi.JsonClass

/**
 * A time the attendee keeps for themselves: its name, start and end (as the server sends them),
 * where, and what for. Read and written by [PersonalTimeJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class PersonalTime(
    val id: String,
    val name: String,
    val startTime: String,
    val endTime: String,
    val description: String?,
    val location: String
)
