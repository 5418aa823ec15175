package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a meetings request: its message, the attendee's meetings, and its
 * error code (none on success). Read and written by [ProxyMeetingResponseJsonAdapter] and the
 * adapters of the nested classes; the constructors' parameter order is theirs.
 */
@JsonClass(generateAdapter = true)
data class ProxyMeetingResponse(
    val msg: String?,
    val data: Data?,
    val errorCode: Int?
) {

    @JsonClass(generateAdapter = true)
    data class Data(val meetings: List<Meeting>) {

        /** One meeting: times as the server sends them, where, who organizes it and who comes. */
        @JsonClass(generateAdapter = true)
        data class Meeting(
            val id: String,
            val name: String,
            val startTime: String,
            val endTime: String,
            val status: String?,
            val location: Location?,
            val type: String?,
            val description: String?,
            val picture: String?,
            val organizer: Person?,
            val participants: List<Person>?,
            val dataExtensions: List<DataExtension>? = null
        ) {

            @JsonClass(generateAdapter = true)
            data class Location(val id: String?, val name: String)

            @JsonClass(generateAdapter = true)
            data class Person(
                val id: String?,
                val name: String,
                val title: String?,
                val company: String?,
                val description: String?,
                val email: String?,
                val website: String?,
                val picture: String?
            )

            /** An extra value of the meeting, under its key, with how to show it. */
            @JsonClass(generateAdapter = true)
            data class DataExtension(
                val key: String,
                val value: String? = null,
                val title: String? = null,
                val subtitle: String? = null,
                val pictureUrl: String? = null
            )
        }
    }
}
