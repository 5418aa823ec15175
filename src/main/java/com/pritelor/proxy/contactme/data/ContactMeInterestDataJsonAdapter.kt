/*
 * Converts ContactMeInterestData to and from a JSON object with a single key, "message", which
 * maps to the contactMeReason property. Reading and writing are independent of each other, and
 * both use a name table and a string adapter that are built once from the supplied Moshi instance.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Serializer and de-serializer of [ContactMeInterestData] based on Moshi
 */
@Suppress("unused")
public class ContactMeInterestDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContactMeInterestData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "contactMeReason")

    /**
     * The capacity 43 is exactly the length of the result: 21 characters for the prefix, 21 for
     * the type name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("ContactMeInterestData").append(')') }

    public override fun toJson(writer: JsonWriter, value: ContactMeInterestData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value.contactMeReason)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ContactMeInterestData {
        reader.beginObject()
        var contactMeReason: String? = null
        while (reader.hasNext()) {
            // selectName returns 0 for "message" and -1 for any other key. A repeated "message"
            // overwrites the earlier value, and an absent one leaves the reason null.
            when (reader.selectName(this.options)) {
                0 -> contactMeReason = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ContactMeInterestData(
                contactMeReason = contactMeReason)
    }
}
