/*
 * Converts a meeting location between JSON and its Kotlin object with Moshi. fromJson matches keys
 * against a fixed options table, skips unknown keys and builds the object after the closing brace.
 * The name is required and id is optional: a missing or null name makes fromJson throw.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyMeetingResponse_Data_Meeting_LocationJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Location>() {
  /**
   * selectName returns the position of the key in this list, so "id" maps to branch 0 and "name"
   * to branch 1 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.Location").append(')') }

  public override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting.Location?) {
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting.Location {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for name fails here at once, before the missing-property check
        // runs.
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the key and its value must be skipped so that the reader is left at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "name" never appeared, it is still null and missingProperty throws. For example,
    // {"id":"x"} fails, while {"name":"Hall"} yields a location with id null.
    return ProxyMeetingResponse.Data.Meeting.Location(
        id = id,
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }
}
