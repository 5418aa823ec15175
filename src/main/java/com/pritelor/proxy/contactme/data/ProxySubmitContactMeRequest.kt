package com.pritelor.proxy.contactme.data

import com.squareup.moshi.JsonClass

/**
 * The body of a contact-me request to the proxy server: the attendee's SSO id and token and
 * what the request is about. Read and written by [ProxySubmitContactMeRequestJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxySubmitContactMeRequest(
    val ssoId: String,
    val ssoToken: String,
    val data: ProxyContactMeData
)
