package com.pritelor.proxy.favs.data.request

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.JsonClass

/**
 * The body of a favourites sync: the attendee's SSO id and token and the favourites (sent as
 * "data"). Read and written by [ProxyFavsRequestBodyJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyFavsRequestBody(
    val ssoId: String,
    val ssoToken: String,
    val favsList: List<ProxyFavsItem>
)
