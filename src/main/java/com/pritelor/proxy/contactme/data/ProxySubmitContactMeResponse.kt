package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a contact-me request: its "msg" and the request's state. Read and
 * written by [ProxySubmitContactMeResponseJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxySubmitContactMeResponse(
    val requestSuccess: String,
    val data: ProxyResponseData
) {

    /**
     * The request's message and status, and the times it covers when the server gives them.
     * Read and written by [ProxySubmitContactMeResponse_ProxyResponseDataJsonAdapter].
     */
    @JsonClass(generateAdapter = true)
    data class ProxyResponseData(
        val message: String,
        val contactMeStatus: String,
        val startTime: String?,
        val endTime: String?
    )
}
