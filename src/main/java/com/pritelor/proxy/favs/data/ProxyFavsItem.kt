package com.pritelor.proxy.favs.data

import com.squareup.moshi.JsonClass

/**
 * One favourite as the proxy server syncs it: the object's id, when it changed, its type and
 * subtype, its value, and the server's error code for it when it refused it. Read and written by
 * [ProxyFavsItemJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyFavsItem(
    val objectId: String,
    val timestamp: String,
    val type: String,
    val subtype: String,
    val value: String,
    val errorCode: Int?
)
