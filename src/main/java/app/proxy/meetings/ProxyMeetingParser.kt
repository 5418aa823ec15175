/*
 * Turns a proxy meetings JSON object into MeetingRecord items. parseObject deserializes the object
 * into ProxyMeetingsResponse with one shared Gson instance. It then copies each meeting's fields,
 * its data extensions and a composed description onto a new record. buildDescription writes the
 * free text from the description, a mapped status label, the organizer and the participants,
 * taking section titles from ProxyConfig.
 */
package app.proxy.meetings

import android.util.Log
import app.settings.proxy.ProxyConfig
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.selbero.azimov.contract.JsonItemParser
import com.selbero.azimov.model.MeetingRecord
import com.selbero.azimov.util.DateUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * A JsonItemParser for proxy meeting feeds
 */
open class ProxyMeetingParser(val mConfig: ProxyConfig = ProxyConfig()) : JsonItemParser {

    override fun parseObject(jsonObject: JSONObject?): MutableList<MeetingRecord>? {
        // The list starts empty and stays empty when the response is null, carries an error code
        // or has no meetings, so this method never returns null.
        val content: MutableList<MeetingRecord> = ArrayList()
        var response : ProxyMeetingsResponse? = null

        try {
            // A null jsonObject becomes the text "null", which Gson parses to a null response.
            // Only JsonIOException is caught here, so other Gson parse exceptions reach the
            // caller.
            response = resolveGson().fromJson(jsonObject.toString(), ProxyMeetingsResponse::class.java)
        } catch (e: JsonIOException) {
            Log.d("ProxyMeetingParser", "parseObject: " + e)
        }

        // Return empty item list if an error code is returned from API

        if (response?.errorCode == null) {

            // Processing response if no error code is returned

            response?.data?.meetings?.forEach {
                val meeting = MeetingRecord(it.id)
                meeting.setName(it.name)
                meeting.setStartTime(DateUtils.parseDate(it.start))
                meeting.setEndTime(DateUtils.parseDate(it.end))
                meeting.setRoom(it.room)
                // location is dereferenced without a null check, so every meeting in the feed is
                // expected to carry one.
                meeting.setLocation(it.location.name)
                meeting.setDescription(buildDescription(it))

                meeting.addDataExtensions( it)
                content.add(meeting)
            }
        } else {
            Log.d("ProxyMeetingParser", "parseObject: Error returned from server. Error code: " + response?.errorCode + "  Message: " + response?.message)
        }
        return content
    }

    /**
     * Arrays are not parsed, and ProxyMeetingRequestFactory declares an OBJECT response type, so
     * parseObject is the path used.
     */
    override fun parseArray(jsonArray: JSONArray?): MutableList<MeetingRecord>? = null

    protected open fun MeetingRecord.addDataExtensions(meeting: ProxyMeetingsResponse.Data.Meeting) {
        meeting.dataExtensions
            ?.forEach {
                addDataExtension(it.id, it.value, it.type, it.name, it.label)
            }
    }

    // This method builds the description for the meeting

    protected open fun buildDescription(meeting: ProxyMeetingsResponse.Data.Meeting): String {
        // A null or blank description starts the text empty, so no blank lines precede the status
        // section.
        val descriptionBuilder = if (meeting.description.isNullOrBlank()) StringBuilder() else  StringBuilder(meeting.description)
        var statusLabel = ""
        val config = mConfig

        if (descriptionBuilder.isNotEmpty()){
            descriptionBuilder.appendln()
            descriptionBuilder.appendln()
        }

        if(config.meetingStatusMapping != null)
             // org.json optString falls back to the raw status when the lowercased key is missing.
             // For example, "Confirmed" looks up "confirmed". Without a mapping the label stays
             // empty and the status section is skipped.
             statusLabel = config.meetingStatusMapping!!.optString(meeting.status.toLowerCase(Locale.US), meeting.status)

        // Building the status label
        if(statusLabel.isNotBlank()) {
            descriptionBuilder.append(config.meetingStatusTitle)
            descriptionBuilder.appendln()
            descriptionBuilder.append(statusLabel)
        }

        // Adding organizer
        meeting.organizer?.let {person ->
            descriptionBuilder.appendln()
            // The organizer block always starts with two line breaks. With no description and no
            // status, the text therefore begins with blank lines.
            descriptionBuilder.appendln()
            descriptionBuilder.append(config.meetingOrganizerTitle)
            descriptionBuilder.appendln()
            descriptionBuilder.append(person.name)

            // The organizer renders as "name, title - company", with each suffix added only when
            // it is non-blank. A blank title and company Y give "name - Y".
            person.title?.let {
                if (!it.isBlank()) {
                    descriptionBuilder.append(", ")
                    descriptionBuilder.append(person.title)
                }
            }

            person.company?.let {
                if (!it.isBlank()) {
                    descriptionBuilder.append(" - ")
                    descriptionBuilder.append(person.company)
                }
            }
        }

        // Adding participants
        meeting.participants?.let {
            // An empty participants list adds neither the title nor any lines.
            if (it.isNotEmpty()){
                descriptionBuilder.appendln()
                descriptionBuilder.appendln()
                descriptionBuilder.append(config.meetingParticipantsTitle)
                descriptionBuilder.appendln()

                it.forEachIndexed{ index, participant ->
                    descriptionBuilder.append(participant.name)

                    participant.title?.let {
                        if (!it.isBlank()) {
                            descriptionBuilder.append(", ")
                            descriptionBuilder.append(participant.title)
                        }
                    }

                    participant.company?.let {
                        if (!it.isBlank()) {
                            descriptionBuilder.append(" - ")
                            descriptionBuilder.append(participant.company)
                        }
                    }

                    // A break goes after every participant except the last, so three participants
                    // get two breaks and the text doesn't end with a newline.
                    if (index < meeting.participants!!.size - 1)
                        descriptionBuilder.appendln()
                }
            }
        }

        return descriptionBuilder.toString()
    }

    companion object {
        /**
         * One Gson is created on first use and shared by all parser instances. Kotlin's default
         * lazy mode synchronizes that first creation.
         */
        private val gsonLazy = lazy {
            Gson()
        }

        private fun resolveGson(): Gson {
            return gsonLazy.value
        }
    }

}
