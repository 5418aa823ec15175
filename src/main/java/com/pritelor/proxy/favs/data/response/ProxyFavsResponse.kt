package com.pritelor.proxy.favs.data.response

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a favourites sync: its message, the favourites as it holds them
 * (its "data"), and its error code (none on success). Read and written by
 * [ProxyFavsResponseJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyFavsResponse(
    val msg: String,
    val favsList: List<ProxyFavsItem>,
    val errorCode: Int?
)
