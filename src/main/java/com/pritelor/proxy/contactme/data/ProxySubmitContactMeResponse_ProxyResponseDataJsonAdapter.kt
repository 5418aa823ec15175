/*
 * Reads and writes the data object nested inside the contact-me submit response, mapping the JSON
 * keys message, status, start_time and end_time onto ProxyResponseData. fromJson scans keys by
 * index and requires non-null strings for message and status. The two time fields may be absent or
 * null. toJson always passes all four fields to their adapters in a fixed order.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxySubmitContactMeResponse_ProxyResponseDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProxySubmitContactMeResponse.ProxyResponseData>() {
    /**
     * Positions 0 to 3 must match the when branches in fromJson; status fills contactMeStatus, and
     * start_time and end_time fill startTime and endTime.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message",
            "status", "start_time", "end_time")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "message")

    /**
     * This has the same String type as stringAdapter but is typed nullable, so a JSON null in a
     * time field is stored rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "startTime")

    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(")
        append("ProxySubmitContactMeResponse.ProxyResponseData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ProxySubmitContactMeResponse.ProxyResponseData {
        var message: String? = null
        var contactMeStatus: String? = null
        var startTime: String? = null
        var endTime: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped together with its value; a repeated known key
            // keeps the last value read.
            when (reader.selectName(options)) {
                0 -> {
                    // .message
                    message =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "message",
                                reader)
                }
                // The JSON key is "status", but error messages report the property as
                // contactMeStatus.
                1 -> {
                    // .contactMeStatus
                    contactMeStatus =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contactMeStatus",
                            "status", reader)
                }
                // Unlike message and status, a null or missing start_time leaves startTime null,
                // and no error follows.
                2 -> {
                    // .startTime
                    startTime = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    // .endTime
                    endTime = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only message and status are checked here. For example, {"message":"ok","status":"done"}
        // builds data with both times null, while leaving out status throws missingProperty naming
        // contactMeStatus and status.
        return ProxySubmitContactMeResponse.ProxyResponseData(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            contactMeStatus = contactMeStatus ?: throw Util.missingProperty("contactMeStatus", "status",
                    reader),
            startTime = startTime,
            endTime = endTime
        )
    }

    /**
     * Keys are written in this order whatever order they had in the input; whether a null time
     * appears in the output depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value: ProxySubmitContactMeResponse.ProxyResponseData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("status")
        stringAdapter.toJson(writer, value.contactMeStatus)
        writer.name("start_time")
        nullableStringAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        nullableStringAdapter.toJson(writer, value.endTime)
        writer.endObject()
    }
}
