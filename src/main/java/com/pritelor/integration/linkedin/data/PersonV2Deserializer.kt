/*
 * Turns a LinkedIn v2 profile object into a Person as a Gson deserializer. It takes the id, both
 * names through localized, and the picture's identifier, and leaves the email unset. Missing
 * optional parts give null fields rather than errors.
 */
package com.pritelor.integration.linkedin.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.pritelor.integration.linkedin.data.model.Person
import java.lang.reflect.Type

/**
 * Reads a v2 profile: localized names (the preferred locale's, else the first), and the largest
 * picture of profilePicture's displayImage~ elements.
 */
class PersonV2Deserializer : JsonDeserializer<Person> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Person {
        val profile = json.asJsonObject
        // Reads the last entry of the elements array and that entry's first identifier. Any link
        // missing along the chain yields a null picture instead of failing.
        val picture = profile.getAsJsonObject("profilePicture")?.getAsJsonObject("displayImage~")
            ?.getAsJsonArray("elements")?.lastOrNull()?.asJsonObject
            ?.getAsJsonArray("identifiers")?.firstOrNull()?.asJsonObject?.get("identifier")?.asString
        // The id is required, so a profile without an id fails here, while absent names are simply
        // null.
        return Person(profile.get("id").asString, localized(profile.getAsJsonObject("firstName")),
            localized(profile.getAsJsonObject("lastName")), pictureUrl = picture)
    }

    private fun localized(name: JsonObject?): String? {
        val values = name?.getAsJsonObject("localized") ?: return null
        val locale = name.getAsJsonObject("preferredLocale")
        // Builds the localized key from the language and country, so "en" and "US" give "en_US". A
        // missing part is written into the key as "null".
        val preferred = locale?.let { "${it.get("language")?.asString}_${it.get("country")?.asString}" }
        // When the preferred key has no value, the first entry of localized is used, in the
        // object's own order. An empty localized object gives null.
        return (values.get(preferred) ?: values.entrySet().firstOrNull()?.value)?.asString
    }
}
