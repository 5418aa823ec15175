/*
 * Returns the nested handle~ object, which the email chain then reads emailAddress from.
 */
package com.pritelor.integration.linkedin.data

import com.google.gson.JsonObject
import io.reactivex.functions.Function

object HandleExtractor: Function<JsonObject, JsonObject> {

  override fun apply(json: JsonObject): JsonObject {
    return json.getAsJsonObject("handle~")
  }
}
