/*
 * Converts ProxyMeetingResponse.Data to and from a JSON object whose one required key, meetings,
 * holds an array. Each element of that array is handled by the Meeting adapter supplied by Moshi.
 * Unlike the response adapter, it rejects input where the list is null or missing, so every
 * decoded Data carries a non-null list.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

// Data class adapter
class ProxyMeetingResponse_DataJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyMeetingResponse.Data>() {

    private val options = JsonReader.Options.of("meetings")

    /**
     * The parameterized List<Meeting> type lets Moshi build a collection adapter, which passes
     * each element to the Meeting adapter.
     */
    private val listOfMeetingAdapter: JsonAdapter<List<ProxyMeetingResponse.Data.Meeting>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ProxyMeetingResponse.Data.Meeting::class.java),
            emptySet(),
            "meetings"
        )

    override fun toString(): String = "GeneratedJsonAdapter(${"ProxyMeetingResponse.Data"})"

    override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data {
        reader.beginObject()

        var meetings: List<ProxyMeetingResponse.Data.Meeting>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails at once: for example, {"meetings": null} throws here
                // instead of storing null.
                0 -> meetings = listOfMeetingAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("meetings", "meetings", reader)
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields sent by
                    // the server do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // If meetings is still null at this point, the key never appeared, as in {} or {"other":
        // 1}, and this is reported as a missing property.
        return ProxyMeetingResponse.Data(
            meetings = meetings ?: throw Util.missingProperty("meetings", "meetings", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("meetings")
        // A non-null list is required here, and an empty list is written as [].
        listOfMeetingAdapter.toJson(writer, value.meetings)
        writer.endObject()
    }
}
