package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a registrations read: its message, its error code (none on
 * success) and the attendee's registrations. Read and written by
 * [ProxyRegistrationGetResponseJsonAdapter] and [ProxyRegistrationGetResponse_DataJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationGetResponse(
    val msg: String,
    val errorCode: Int?,
    val data: Data?
) {

    @JsonClass(generateAdapter = true)
    data class Data(val registrations: List<ProxyRegistration>)
}
