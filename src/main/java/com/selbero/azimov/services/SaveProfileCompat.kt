/*
 * Parses the JSON body of a login response and passes it, with the event code, to a
 * SyncLoginRequest. The OkHttp response is adapted to the HttpURLConnection form that sync takes.
 */
package com.selbero.azimov.services

import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection

open class SaveProfileCompat {

    private val syncLoginRequest = SyncLoginRequest(ProfileResponseDelegate())

    @Throws(IOException::class)
    open fun saveProfile(eventCode: String?, response: Response) {
        // Reading the body consumes it, so it can't be read again. A missing body does nothing.
        response.body?.string()?.let {
            try {
                // A body that isn't valid JSON is dropped and no sync happens.
                val jsonObject = JSONObject(it)
                syncLoginRequest.sync(
                    jsonObject,
                    eventCode,
                    HttpURLConnectionCompat(response)
                )
            } catch (ignored: JSONException) {
            }
        }
    }

    // Exposes an OkHttp response through the HttpURLConnection API
    private class HttpURLConnectionCompat(private val response: Response) : HttpURLConnection(response.request.url.toUrl()) {

        /**
         * Only header lookup is backed by the response. Connecting does nothing because the
         * response has already arrived.
         */
        override fun getHeaderField(name: String): String? {
            return response.header(name)
        }

        override fun connect() {
        }

        override fun disconnect() {
        }

        override fun usingProxy(): Boolean {
            return false
        }
    }

}
