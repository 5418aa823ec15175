/*
 * Turns any exception thrown while proceeding with a request into a synthetic response instead of
 * letting it propagate. The body and the status message carry the same JSON object with a "msg"
 * field, and the status code is chosen from the exception type.
 */
package com.pritelor.proxy.data

import com.selbero.azimov.util.Logger
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

class ProxyNetworkErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        try {
            return chain.proceed(requestBuilder.build())
        } catch (e: Exception) {
            Logger.warning("ProxyNetworkErrorInterceptor", "A network error occurred. Message: ${e.message}")

            // Defaults for any other exception: 400 with the generic connection message.
            var code = 400
            var message = getJsonObjectWithError("Unable to connect to server. Please try again later.").toString()

            // For example, a SocketTimeoutException gives 408 with the timeout text, while SSL
            // handshake and connect failures give 503.
            when (e) {
                is SSLHandshakeException,
                is ConnectException -> {
                    code = 503
                    message = getJsonObjectWithError("Unable to connect to server. Please try again later.").toString()
                }
                is SocketTimeoutException -> {
                    code = 408
                    message = getJsonObjectWithError("Timeout occurred. Please try again later.").toString()
                }
            }

            // The protocol is fixed at HTTP_2, whatever the real connection used.
            val response = Response.Builder()
                    .code(code)
                    .body(message.toResponseBody())
                    .message(message)
                    .protocol(Protocol.HTTP_2)
                    .request(chain.request())
                    .build()

            return response
        }
    }

    private fun getJsonObjectWithError(errorMessage: String): JSONObject {
        return JSONObject().put("msg", errorMessage)
    }
}
