package com.pritelor.proxy.data

import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Response

/**
 * A proxy server's error answer (thrown by [ProxyErrorInterceptor]): the request's URL and
 * method, the server's error code ("*" when it gave none), the message to show, and the response.
 * An IOException, so that it passes through OkHttp's interceptor chain.
 */
class ProxyHttpErrorException(
    val url: HttpUrl,
    val errorCode: String,
    val method: String,
    val errorMessage: String,
    val response: Response
) : IOException("$method $url failed ($errorCode): $errorMessage")
