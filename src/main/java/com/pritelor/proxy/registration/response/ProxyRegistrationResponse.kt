package com.pritelor.proxy.registration.response

import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a registration or cancellation: its message, its error code (none
 * on success) and the registration as it now stands. Read and written by
 * [ProxyRegistrationResponseJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationResponse(
    val msg: String,
    val errorCode: Int?,
    val data: ProxyRegistration?
)
