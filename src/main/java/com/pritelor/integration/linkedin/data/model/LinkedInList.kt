/*
 * Iterates the JSON values array directly, treating an absent array as empty.
 */
package com.pritelor.integration.linkedin.data.model

import com.google.gson.annotations.SerializedName

data class LinkedInList<T>(
    @SerializedName("values")
    private val values: List<T>? = null
): Iterable<T> {

    override fun iterator(): Iterator<T> = values.orEmpty().iterator()

}
