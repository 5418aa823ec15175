package com.pritelor.integration.linkedin.domain

import com.pritelor.integration.linkedin.data.LinkedInService
import io.reactivex.Single
import org.json.JSONObject

/** Reads the signed-in member's picture as the attendee's photo update. */
class ImportPhotoUseCase(private val service: LinkedInService) {

    fun execute(): Single<JSONObject> = service.peopleRequest(listOf("picture-url")).map { it.toAttendeeFields() }
}
