package com.pritelor.proxy.recommendations

import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a recommendations request: its message, the recommendations, and
 * its error code (none on success). Read and written by [ProxyRecommendationsResponseJsonAdapter]
 * and the adapters of the nested classes.
 */
@JsonClass(generateAdapter = true)
data class ProxyRecommendationsResponse(
    val msg: String?,
    val data: RecommendationsData?,
    val errorCode: Int?
) {

    @JsonClass(generateAdapter = true)
    data class RecommendationsData(val recommendations: List<Recommendation>) {

        /** One recommended object, by id, type and subtype, with the phrase that explains why. */
        @JsonClass(generateAdapter = true)
        data class Recommendation(
            val objectId: String,
            val type: String,
            val subtype: String?,
            val phrase: String?
        )
    }
}
