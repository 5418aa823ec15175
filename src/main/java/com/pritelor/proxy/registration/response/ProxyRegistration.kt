package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonClass

/**
 * One registration as the proxy server holds it: the object, its status ("Registered",
 * "Waitlisted"...), its type and subtype, and when it changed. Read and written by
 * [ProxyRegistrationJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistration(
    val objectId: String,
    val status: String,
    val type: String,
    val timestamp: String,
    val subtype: String?
)
