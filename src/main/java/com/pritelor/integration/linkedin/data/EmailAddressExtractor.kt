/*
 * Reads the emailAddress member as a string, the last step of the email extraction chain.
 */
package com.pritelor.integration.linkedin.data

import com.google.gson.JsonObject
import io.reactivex.functions.Function

object EmailAddressExtractor: Function<JsonObject, String> {

  override fun apply(json: JsonObject): String {
    return json.get("emailAddress").asString
  }
}
