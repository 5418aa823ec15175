/*
 * Reads and writes a drop-swap request as a JSON object with keys sso_id, sso_token and data,
 * mapped to ssoId, ssoToken and data. fromJson collects each value into a nullable local and skips
 * unknown keys. After the object closes, it builds the request and throws if sso_id or data was
 * missing or null, while sso_token may be absent or null. toJson writes all three keys in a fixed
 * order and hands the nested data object to the Data adapter resolved from the same Moshi
 * instance.
 */
package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("SpellCheckingInspection", "RedundantVisibilityModifier", "UNCHECKED_CAST", "EMPTY_MODIFIER_LIST_IN_ANNOTATION")
public class ProxyRegistrationDropSwapRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<ProxyRegistrationDropSwapRequest>() {
  /**
   * The key order fixes the indexes 0 to 2 that selectName returns in fromJson, so any reordering
   * must be matched in the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sso_id", "sso_token", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ssoId")

  /**
   * A separate nullable adapter lets sso_token be null or absent without error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "ssoToken")

  private val dataAdapter: JsonAdapter<ProxyRegistrationDropSwapRequest.Data> =
      moshi.adapter(ProxyRegistrationDropSwapRequest.Data::class.java, emptySet(), "data")

  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("ProxyRegistrationDropSwapRequest").append(')') }

  public override fun fromJson(reader: JsonReader): ProxyRegistrationDropSwapRequest {
    var ssoId: String? = null
    var ssoToken: String? = null
    var data: ProxyRegistrationDropSwapRequest.Data? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for sso_id fails here at once, which is separate from the
            // missingProperty error raised later when the key never appears.
            ssoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ssoId", "sso_id",
                reader)
        }
        1 -> ssoToken = nullableStringAdapter.fromJson(reader)
        2 -> {
            data = dataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only after endObject, so a repeated key keeps its last value and
    // a missing key is reported with the reader's path.
    return ProxyRegistrationDropSwapRequest(
        ssoId = ssoId ?: throw Util.missingProperty("ssoId", "sso_id", reader),
        ssoToken = ssoToken,
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ProxyRegistrationDropSwapRequest?):
      Unit {
    if (value == null) {
      // A null top-level value is refused, so callers who need null output must wrap this adapter
      // with nullSafe().
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sso_id")
    stringAdapter.toJson(writer, value.ssoId)
    writer.name("sso_token")
    // The sso_token key is emitted even when ssoToken is null.
    nullableStringAdapter.toJson(writer, value.ssoToken)
    writer.name("data")
    dataAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
