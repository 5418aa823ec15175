/*
 * Gson model of the registrations GET envelope. It carries msg, error_code and a nested Data whose
 * registrations array has a private setter, so outside code can only read it.
 */
package app.proxy.registrations.response

import com.google.gson.annotations.SerializedName

class ProxyRegistrationGetResponse2(
    @SerializedName("request_id") private val requestId: String,
    @SerializedName("msg") val msg: String,
    @SerializedName("error_code") val errorCode: Int = 0,
    @SerializedName("data") val data: Data?
) {
    class Data {
        @SerializedName("registrations")
        var registrations: Array<ProxyRegistration2>? = null
            private set
    }
}
