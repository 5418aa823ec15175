/*
 * Takes the first object of a JSON array; Kotlin's first() throws NoSuchElementException when the
 * array is empty.
 */
package com.pritelor.integration.linkedin.data

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.functions.Function

object FirstElementExtractor: Function<JsonArray, JsonObject> {

  override fun apply(array: JsonArray): JsonObject {
    return array.first().asJsonObject
  }
}
