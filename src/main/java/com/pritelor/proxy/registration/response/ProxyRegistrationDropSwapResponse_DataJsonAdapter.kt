/*
 * Converts ProxyRegistrationDropSwapResponse.Data to and from a JSON object holding two arrays of
 * ProxyRegistration, "added" and "removed". A single list adapter from Moshi serves both fields.
 * toJson writes "added" before "removed". fromJson accepts the keys in any order and skips unknown
 * ones. It fails if either array is null or missing, but accepts an empty array, so
 * {"added":[],"removed":[]} yields two empty lists.
 */
package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ProxyRegistrationDropSwapResponse_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ProxyRegistrationDropSwapResponse.Data>() {
  /**
   * Index 0 maps to added and 1 to removed in fromJson's when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("added", "removed")

  /**
   * A parameterized type is built because List::class alone carries no element type; both fields
   * share this adapter since they have the same type.
   */
  private val listOfProxyRegistrationAdapter:
      JsonAdapter<List<ProxyRegistration>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ProxyRegistration::class.java),
      emptySet(), "added")

  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationDropSwapResponse.Data").append(')')
      }

  override fun toJson(writer: JsonWriter, value: ProxyRegistrationDropSwapResponse.Data?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("added")
    listOfProxyRegistrationAdapter.toJson(writer, value.added)
    writer.name("removed")
    listOfProxyRegistrationAdapter.toJson(writer, value.removed)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapResponse.Data {
    var added: List<ProxyRegistration>? = null
    var removed: List<ProxyRegistration>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null array fails immediately, while an empty array [] is kept as an empty list.
        0 -> added = listOfProxyRegistrationAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("added", "added", reader)
        1 -> removed = listOfProxyRegistrationAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("removed", "removed", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards both the unknown name and its full value so the loop continues at the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both lists must have appeared; for example, {"added":[]} throws missingProperty for removed.
    return ProxyRegistrationDropSwapResponse.Data(
        added = added ?: throw Util.missingProperty("added", "added", reader),
        removed = removed ?: throw Util.missingProperty("removed", "removed", reader)
    )
  }
}
