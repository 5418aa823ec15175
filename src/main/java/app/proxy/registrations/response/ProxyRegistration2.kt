/*
 * Gson model of one registration entry. The type and subtype fields are private, so nothing
 * outside this class reads them.
 */
package app.proxy.registrations.response

import com.google.gson.annotations.SerializedName

class ProxyRegistration2(
    @SerializedName("object_id") val objectId: String,
    @SerializedName("status") val status: String,
    @SerializedName("type") private val type: String? = null,
    @SerializedName("subtype") private val subtype: String? = null,
    @SerializedName("timestamp") val timestamp: String? = null
)
