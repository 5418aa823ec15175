/*
 * Reads and writes PersonalTime as a flat JSON object with six snake_case keys. fromJson collects
 * each field into a local and builds the PersonalTime only once the object ends, so key order does
 * not matter and a repeated key keeps its last value. Every field but description is required and
 * non-null; toJson writes all six keys in a fixed order.
 */
package com.pritelor.proxy.personaltimes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersonalTimeJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalTime>() {
  /**
   * The order of these names fixes the indices that selectName returns in fromJson, so reordering
   * them requires renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "name",
      "start_time",
      "end_time",
      "description", "location")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Only description uses this adapter, so it alone may be null in either direction.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  /**
   * 34 is the returned text's exact length: 21 characters of prefix, 12 of type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("PersonalTime").append(')')
  }

  override fun toJson(writer: JsonWriter, value: PersonalTime?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("start_time")
    stringAdapter.toJson(writer, value.startTime)
    writer.name("end_time")
    stringAdapter.toJson(writer, value.endTime)
    writer.name("description")
    // description is handed to the nullable adapter as is, null included; the other five fields go
    // through stringAdapter.
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("location")
    stringAdapter.toJson(writer, value.location)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): PersonalTime {
    var id: String? = null
    var name: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var description: String? = null
    var location: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
            "start_time", reader)
        3 -> endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime",
            "end_time", reader)
        // An explicit null for description is kept, and leaving the key out has the same result,
        // so both parse to null.
        4 -> description = nullableStringAdapter.fromJson(reader)
        5 -> location = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("location",
            "location", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked here rather than in the loop: a key never seen throws a
    // missing-property error, while an explicit null has already thrown an unexpected-null error
    // during reading.
    return PersonalTime(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        startTime = startTime ?: throw Util.missingProperty("startTime", "start_time",
            reader),
        endTime = endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
        description = description,
        location = location ?: throw Util.missingProperty("location", "location", reader)
    )
  }
}
