/*
 * Converts a meeting person between JSON and its Kotlin object with Moshi. toJson writes all eight
 * keys in a fixed order. fromJson collects each known key into a local, skips unknown keys and
 * builds the person once the object ends. Only name is required. The other seven fields stay null
 * when they are absent or null.
 */
package com.pritelor.proxy.meeting

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ProxyMeetingResponse_Data_Meeting_PersonJsonAdapter(moshi: Moshi) : JsonAdapter<ProxyMeetingResponse.Data.Meeting.Person>() {
  /**
   * The index that selectName returns is the position in this list. Adding a field means adding a
   * key here and a when branch with the matching number.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "name", "title", "company", "description", "email", "website",
      "picture")

  /**
   * One nullable adapter serves all seven optional fields. The "id" argument only labels it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  public override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("ProxyMeetingResponse.Data.Meeting.Person").append(')') }

  public override fun toJson(writer: JsonWriter, value: ProxyMeetingResponse.Data.Meeting.Person?) {
    // A null person is rejected. Callers that may pass null must wrap this adapter with
    // nullSafe().
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("company")
    nullableStringAdapter.toJson(writer, value.company)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value.email)
    writer.name("website")
    nullableStringAdapter.toJson(writer, value.website)
    writer.name("picture")
    nullableStringAdapter.toJson(writer, value.picture)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): ProxyMeetingResponse.Data.Meeting.Person {
    // Every local starts as null, so any key missing from the JSON leaves its field null in the
    // result.
    var id: String? = null
    var name: String? = null
    var title: String? = null
    var company: String? = null
    var description: String? = null
    var email: String? = null
    var website: String? = null
    var picture: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        // A name present as JSON null throws here, which is different from a missing name, checked
        // after the loop.
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> company = nullableStringAdapter.fromJson(reader)
        4 -> description = nullableStringAdapter.fromJson(reader)
        5 -> email = nullableStringAdapter.fromJson(reader)
        6 -> website = nullableStringAdapter.fromJson(reader)
        7 -> picture = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys such as "phone" are skipped whole, so new server fields do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"name":"Ann","email":null} gives a Person named Ann with all other fields null.
    // {"title":"CTO"} throws missingProperty for name.
    return ProxyMeetingResponse.Data.Meeting.Person(
        id = id,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        title = title,
        company = company,
        description = description,
        email = email,
        website = website,
        picture = picture
    )
  }
}
