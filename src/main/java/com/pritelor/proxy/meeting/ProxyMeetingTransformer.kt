/*
 * Converts one proxy meeting response into the library's Meeting, or into null when either time
 * cannot become a UTC ZonedDateTime. transformMeeting parses both times through toZonedDateTime,
 * then fills the Meeting with text from formatDescription and entries from
 * toMeetingDataExtensions. formatDescription reads section titles and an optional status mapping
 * from the shared proxyConfig and calls formatPerson for each person. All helpers are open and
 * protected, so a subclass can replace any step.
 */
package com.pritelor.proxy.meeting

import app.settings.proxy.ProxyConfig
import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingDataExtension
import com.selbero.azimov.util.DateUtils
import com.selbero.azimov.util.Logger
import java.util.Locale
import org.threeten.bp.DateTimeException
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

/*
* Class used to transform ProxyMeetingResponse data into API data
*/
open class ProxyMeetingTransformer (protected open val proxyConfig: ProxyConfig) {
    companion object {
        protected const val TAG = "ProxyMeetingTransformer"
    }

    /**
     * Yields null when the response has no data extensions; otherwise one MeetingDataExtension per
     * entry, in the same order, each tagged with the meeting's id.
     */
    protected open fun toMeetingDataExtensions(meeting: ProxyMeetingResponse.Data.Meeting) = meeting.dataExtensions?.map {
        MeetingDataExtension (
            meetingId = meeting.id,
            key = it.key,
            value = it.value,
            title = it.title,
            subtitle = it.subtitle,
            pictureUrl = it.pictureUrl,
        )
    }

    open fun transformMeeting(proxyMeeting: ProxyMeetingResponse.Data.Meeting): Meeting? {
        // convert start and end times.
        // a time string that does not parse into a zoned date time will not be used
        val startTime = toZonedDateTime(proxyMeeting.startTime) ?: return null
        // Both times must convert; failure of either drops the whole meeting rather than building
        // one with a missing bound.
        val stopTime = toZonedDateTime(proxyMeeting.endTime) ?: return null

        return Meeting(
            id = proxyMeeting.id,
            name = proxyMeeting.name,
            description = formatDescription(proxyMeeting),
            location = proxyMeeting.location?.name,
            timeStart = startTime,
            timeStop = stopTime,
            topRightImage = proxyMeeting.picture,
            dataExtensions = toMeetingDataExtensions(proxyMeeting),
        )
    }

    protected open fun toZonedDateTime(timeString: String): ZonedDateTime? {
        // convert the time string.
        val startTime = DateUtils.parse(timeString)?.time ?: run {
            // When DateUtils.parse gives null, the string is logged at error level and null makes
            // transformMeeting return null.
            Logger.e(TAG, "Could not parse meeting date of $timeString")
            return null
        }

        // a time string that does not parse into a zoned date time will not be used
        val zonedDateTime = try {
            // The parsed value is read as epoch milliseconds and placed in UTC, so the result does
            // not depend on the device's zone; a DateTimeException is logged at debug level and
            // yields null.
            ZonedDateTime.ofInstant(Instant.ofEpochMilli(startTime), ZoneId.of("UTC"))
        } catch (ex: DateTimeException) {
            Logger.d(TAG, "Error when parsing meeting date of $timeString ", ex)
            null
        }

        return zonedDateTime
    }

    /*
    * Format the description, including additional info
    */
    protected open fun formatDescription(proxyMeeting: ProxyMeetingResponse.Data.Meeting): String {
        val builder = StringBuilder().apply {
            // start with the description, if not null or blank
            proxyMeeting.description?.takeIf { it.isNotBlank() }?.let { append(it) }

            // separate the description from what follows
            if (isNotEmpty()) {
                // Two line breaks leave a blank line after a non-blank description; with no
                // description nothing is added, so the status, if any, starts the text.
                appendLine()
                appendLine()
            }

            // append status, only when a status mapping is configured
            val mutableStatus = proxyConfig.meetingStatusMapping
                ?.let { mapping ->
                    proxyMeeting.status
                        ?.let { s -> mapping.optString(s.lowercase(Locale.getDefault()), s) }
                }
                ?: ""

            // The status is looked up by its default-locale lowercase form, with the raw status
            // passed as the fallback argument; no mapping, no status or a blank result skips this
            // section. For example, description "Sync", title "Status" and a status mapped to
            // "Open" give "Sync", a blank line, "Status", then "Open".
            mutableStatus.takeIf { it.isNotBlank() }?.let { status ->
                append(proxyConfig.meetingStatusTitle)
                appendLine()
                append(status)
            }

            // append organizer
            proxyMeeting.organizer?.let { organizer ->
                appendLine()
                // The organizer and participants sections each open with two line breaks whatever
                // came before, so a blank line sets them off from an earlier section.
                appendLine()
                append(proxyConfig.meetingOrganizerTitle)
                appendLine()
                formatPerson(this, organizer)
            }

            // append participants
            proxyMeeting.participants
                ?.takeIf { it.isNotEmpty() }
                ?.let { emptyList ->
                    appendLine()
                    appendLine()
                    append(proxyConfig.meetingParticipantsTitle)
                    appendLine()
                    for ((index, person) in emptyList.withIndex()) {
                        formatPerson(this, person)
                        // A line break goes between participants but not after the last, so three
                        // participants get breaks after indices 0 and 1 only.
                        if (index < emptyList.size - 1) {
                            appendLine()
                        }
                    }
                }
        }
        return builder.toString()
    }

    protected open fun formatPerson(stringBuilder: StringBuilder, person: ProxyMeetingResponse.Data.Meeting.Person) {
        stringBuilder.apply {
            append(person.name)
            // The name is always written, then ", title" and " - company" only when non-blank;
            // name "Ann", title "CTO" and a blank company give "Ann, CTO".
            person.title?.takeIf { it.isNotBlank() }?.let { append(", "); append(person.title) }
            person.company?.takeIf { it.isNotBlank() }?.let { append(" - "); append(person.company) }
        }
    }
}
