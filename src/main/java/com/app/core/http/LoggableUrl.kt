package com.app.core.http

import okhttp3.HttpUrl

/** Query parameters whose values are credentials, by words in their names. */
private val SECRET_NAMES = listOf("token", "password", "secret", "key", "auth", "sso")

/**
 * The URL as it may be written to the log: the values of query parameters that carry credentials
 * (tokens, passwords, keys...) are replaced by "***", the rest stays as it is.
 */
fun loggableUrl(url: HttpUrl): String {
    val builder = url.newBuilder()
    url.queryParameterNames
        .filter { name -> SECRET_NAMES.any { name.contains(it, ignoreCase = true) } }
        .forEach { builder.setQueryParameter(it, "***") }
    return builder.build().toString()
}
