/*
 * Converts ProxyContactMeData to and from JSON, renaming objectId to "object_id" and interestdata
 * to "interest". The nested interest object goes to a ContactMeInterestData adapter taken from the
 * same Moshi instance, so that adapter's key mapping applies inside it. When reading, only
 * interest is required; object_id and subtype may be absent or null.
 */
package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
public class ProxyContactMeDataJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyContactMeData>() {

    /**
     * The order of the options fixes the indices matched in fromJson: 0 is object_id, 1 is subtype
     * and 2 is interest.
     */
    private val options = JsonReader.Options.of("object_id", "subtype", "interest")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java,
            emptySet(),
            "objectId"
    )

    private val contactMeInterestDataAdapter: JsonAdapter<ContactMeInterestData> = moshi.adapter(
            ContactMeInterestData::class.java,
            emptySet(),
            "interestdata"
    )

    public override fun toString(): String = "GeneratedJsonAdapter(ProxyContactMeData)"

    public override fun fromJson(reader: JsonReader): ProxyContactMeData {
        var objectId: String? = null
        var subtype: String? = null
        var interestdata: ContactMeInterestData? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> objectId = nullableStringAdapter.fromJson(reader)
                1 -> subtype = nullableStringAdapter.fromJson(reader)
                // An explicit JSON null for "interest" fails here with a JsonDataException that
                // names both the property and the JSON key, instead of being treated as absent.
                2 ->
                    interestdata = contactMeInterestDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "interestdata",
                            "interest",
                            reader
                    )
                -1 -> {
                    // Unknown keys are consumed whole, including any nested objects or arrays, so
                    // the loop stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction fails if no "interest" key was seen, so a payload like {"object_id":"a"}
        // throws, while an object holding only "interest" leaves objectId and subtype null.
        return ProxyContactMeData(
                objectId = objectId,
                subtype = subtype,
                interestdata = interestdata ?: throw Util.missingProperty(
                        "interestdata",
                        "interest",
                        reader
                )
        )
    }

    public override fun toJson(writer: JsonWriter, value: ProxyContactMeData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("object_id")
        nullableStringAdapter.toJson(writer, value.objectId)
        writer.name("subtype")
        nullableStringAdapter.toJson(writer, value.subtype)
        writer.name("interest")
        contactMeInterestDataAdapter.toJson(writer, value.interestdata)
        writer.endObject()
    }
}
