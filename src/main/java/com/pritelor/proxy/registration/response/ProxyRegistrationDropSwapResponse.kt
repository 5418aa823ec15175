package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a drop-and-swap: its message, its error code (none on success),
 * and the registrations it added and removed. Read and written by
 * [ProxyRegistrationDropSwapResponseJsonAdapter] and
 * [ProxyRegistrationDropSwapResponse_DataJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationDropSwapResponse(
    val msg: String,
    val errorCode: Int?,
    val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(val added: List<ProxyRegistration>, val removed: List<ProxyRegistration>)
}
