/*
 * Converts the JSON object holding the registration list to and from
 * ProxyRegistrationGetResponse.Data. Reading walks the object's names, passes the "registrations"
 * array to a list adapter that Moshi builds for List<ProxyRegistration>, and skips any other key.
 * Writing emits only that single key.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProxyRegistrationGetResponse_DataJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyRegistrationGetResponse.Data>() {
    /**
     * Position in this list is the index selectName returns, so the 0 branch below depends on
     * "registrations" staying first.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("registrations")

    private val listOfProxyRegistrationAdapter: JsonAdapter<List<ProxyRegistration>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ProxyRegistration::class.java),
            emptySet(), "registrations")

    override fun toString(): String = "GeneratedJsonAdapter(${"ProxyRegistrationGetResponse.Data"})"

    override fun fromJson(reader: JsonReader): ProxyRegistrationGetResponse.Data {
        var registrations: List<ProxyRegistration>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    // An explicit JSON null is rejected here, while a repeated key simply
                    // overwrites the earlier list.
                    registrations = listOfProxyRegistrationAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("registrations", "registrations", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching here with registrations still null means the key never appeared, which fails
        // with a missing-property error; an empty array is accepted.
        return ProxyRegistrationGetResponse.Data(
            registrations = registrations ?: throw Util.missingProperty("registrations", "registrations",
                reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProxyRegistrationGetResponse.Data?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("registrations")
        listOfProxyRegistrationAdapter.toJson(writer, value.registrations)
        writer.endObject()
    }
}
