package com.pritelor.integration.linkedin.domain

import com.pritelor.integration.linkedin.LinkedInConfig
import com.pritelor.integration.linkedin.data.LinkedInService
import com.pritelor.integration.linkedin.data.model.Person
import io.reactivex.Single
import org.json.JSONObject

/** Reads the signed-in member's profile (the config's profile fields) as the attendee's fields to import. */
class ImportProfileUseCase(private val service: LinkedInService, private val config: LinkedInConfig) {

    fun execute(): Single<JSONObject> = service.peopleRequest(config.getProfileFields()).map { it.toAttendeeFields() }
}

/** The attendee fields a member's profile fills: first_name, last_name, email and picture_url (absent ones left out). */
internal fun Person.toAttendeeFields(): JSONObject = JSONObject()
    .put("first_name", firstName).put("last_name", lastName).put("email", emailAddress).put("picture_url", pictureUrl)
