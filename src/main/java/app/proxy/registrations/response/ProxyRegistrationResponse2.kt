/*
 * An open envelope with the same request_id, msg and error_code fields, but data holds a single
 * registration instead of an array.
 */
package app.proxy.registrations.response

import com.google.gson.annotations.SerializedName

open class ProxyRegistrationResponse2(
    @SerializedName("request_id") private val requestId: String,
    @SerializedName("msg") val msg: String,
    @SerializedName("error_code") val errorCode: Int = 0,
    @SerializedName("data") val data: ProxyRegistration2?
)
