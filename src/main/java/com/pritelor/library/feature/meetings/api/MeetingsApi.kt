package com.pritelor.library.feature.meetings.api

import core.model.ObjectIdentifier

/**
 * Pairs meeting fetch and store with a lookup of data extensions for given meeting ids.
 */
interface MeetingsApi {

    suspend fun fetchMeetings(): List<Meeting>

    suspend fun storeMeetings(meetings: List<Meeting>)

    /**
     * Request meeting data extension for a given list of meeting ids
     */
    suspend fun fetchDataExtensions(
        objectIdentifiers: List<ObjectIdentifier>
    ): List<MeetingDataExtension>
}
