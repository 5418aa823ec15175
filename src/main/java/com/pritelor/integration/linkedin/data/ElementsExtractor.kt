/*
 * Pulls the elements array out of a response object, as one step in an Rx map chain.
 */
package com.pritelor.integration.linkedin.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.functions.Function

object ElementsExtractor: Function<JsonObject, JsonArray> {

  override fun apply(json: JsonObject): JsonArray {
    return json.getAsJsonArray("elements")
  }
}
