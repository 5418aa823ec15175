package com.pritelor.proxy.data

import app.settings.proxy.ProxyConfig
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * This is an interceptor dedicated to proxy services, it throws an exception on unsuccessful responses.
 */
class ProxyErrorInterceptor(private val proxyConfig: ProxyConfig = ProxyConfig()) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        // peekBody copies the body without consuming it, so the response passed to
        // ProxyHttpErrorException stays readable. A body that is not a JSON object is
        // read as an empty JSON object.
        if (!response.isSuccessful) {
            val req = response.request
            val theURL = req.url
            val theMethod = req.method

            // If this is not successful, then we have a error
            val body = response.peekBody(Long.MAX_VALUE)

            // Read the error JSON
            val errorObj = try {
                JSONObject(body.string())
            } catch (e: JSONException) {
                JSONObject()
            }

            // Read the error code
            val code = errorObj.optString("error_code").let {
                // A missing or blank error_code becomes "*".
                if (it.isBlank()) {
                    "*"
                } else {
                    it
                }
            }

            // Read a message, falling back to the configured generic error message
            val message = errorObj.optString("msg").let {
                // A blank msg counts as absent, so the configured generic message is used.
                if (it.isBlank()) {
                    null
                } else {
                    it
                }
            } ?: proxyConfig.genericErrorMessage

            throw ProxyHttpErrorException(theURL, code, theMethod, message, response)
        }

        return response
    }

}
