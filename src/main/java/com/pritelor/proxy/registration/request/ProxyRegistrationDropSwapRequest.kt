package com.pritelor.proxy.registration.request

import com.squareup.moshi.JsonClass

/**
 * The body of a drop-and-swap: the attendee's SSO id and token, the objects to register for and
 * the ones to drop, in one request. Read and written by
 * [ProxyRegistrationDropSwapRequestJsonAdapter] and the adapters of the nested classes.
 */
@JsonClass(generateAdapter = true)
data class ProxyRegistrationDropSwapRequest(
    val ssoId: String,
    val ssoToken: String?,
    val data: Data
) {

    @JsonClass(generateAdapter = true)
    data class Data(val add: List<Item>, val remove: List<Item>)

    @JsonClass(generateAdapter = true)
    data class Item(val objectId: String, val type: String?, val subtype: String?)
}
