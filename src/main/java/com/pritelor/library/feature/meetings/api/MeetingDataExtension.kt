/*
 * Extra key-value data tied to a meeting by its id, with optional display fields.
 */
package com.pritelor.library.feature.meetings.api

data class MeetingDataExtension(
    val meetingId : String,
    val key : String,
    val value: String?,
    val title: String? = null,
    val subtitle: String? = null,
    val pictureUrl: String? = null
)
