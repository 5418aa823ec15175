package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonClass

/**
 * The interest part of a contact-me request: why the attendee wants to be contacted (sent as
 * "message"). Read and written by [ContactMeInterestDataJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ContactMeInterestData(val contactMeReason: String?)
