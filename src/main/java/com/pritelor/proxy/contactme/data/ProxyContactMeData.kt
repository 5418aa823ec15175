package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonClass

/**
 * What a contact-me request is about: the object (and its subtype) and the attendee's interest.
 * Read and written by [ProxyContactMeDataJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyContactMeData(
    val objectId: String?,
    val subtype: String?,
    val interestdata: ContactMeInterestData
)
