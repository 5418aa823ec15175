/*
 * Supplies the list of meetings through one suspending call.
 */
package com.pritelor.library.feature.meetings.api

interface MeetingsSource {
    suspend fun fetchMeetings(): List<Meeting>
}
