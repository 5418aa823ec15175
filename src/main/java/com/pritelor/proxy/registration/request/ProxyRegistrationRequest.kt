package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonClass

/**
 * The body of a registration or cancellation: the attendee's SSO id and token and the object
 * registered for. Read and written by [ProxyRegistrationRequestJsonAdapter] and
 * [ProxyRegistrationRequest_DataJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationRequest(
    val ssoId: String,
    val ssoToken: String?,
    val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(val objectId: String, val type: String?, val subtype: String?)
}
