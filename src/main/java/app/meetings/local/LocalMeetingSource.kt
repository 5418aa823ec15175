package app.meetings.local

import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingDataExtension
import core.model.ObjectIdentifier

/**
 * The attendee's meetings as kept on the device (the user database's meeting and meeting_extra
 * tables): read them, replace them with a new list, and look up the data extensions of meetings.
 */
interface LocalMeetingSource {
    /** All stored meetings. */
    suspend fun get(): List<Meeting>

    /** Replaces the stored meetings (and their extensions) with the given list. */
    suspend fun set(meetings: List<Meeting>)

    /** The data extensions of the meetings among the given identifiers. */
    suspend fun getDataExtensions(ids: List<ObjectIdentifier>): List<MeetingDataExtension>
}
