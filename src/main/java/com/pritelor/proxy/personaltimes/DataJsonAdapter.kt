/*
 * Reads and writes Data as a JSON object whose only recognized key, "personal_times", holds an
 * array; the elements are read and written by an array adapter that Moshi supplies for
 * PersonalTime.
 */
package com.pritelor.proxy.personaltimes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {
  private val options: JsonReader.Options = JsonReader.Options.of("personal_times")

  private val arrayOfPersonalTimeAdapter: JsonAdapter<Array<PersonalTime>> =
      moshi.adapter(Types.arrayOf(PersonalTime::class.java), emptySet(), "personalTimes")

  /**
   * 26 is the exact length of the returned text: 21 characters of prefix, 4 for the type name and
   * 1 closing parenthesis.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Data").append(')')
  }

  override fun toJson(writer: JsonWriter, value: Data?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("personal_times")
    arrayOfPersonalTimeAdapter.toJson(writer, value.personalTimes)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): Data {
    var personalTimes: Array<PersonalTime>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is the position of "personal_times" in options; an explicit null there throws,
      // while any other key and its value are skipped.
      when (reader.selectName(options)) {
        0 -> personalTimes = arrayOfPersonalTimeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("personalTimes", "personal_times", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws only here, after the whole object has been read.
    return Data(
        personalTimes = personalTimes ?: throw Util.missingProperty("personalTimes",
            "personal_times", reader)
    )
  }
}
