package com.pritelor.library.feature.sponsorship.data.remote.eventbase

/**
 * The eventbase promo service's answer (GET /v1/{cluster}/{appcode}/{event}/schedule/promo), its
 * snake_case keys mapped onto these fields by Gson.
 */
data class EventbaseSponsorshipResponse(val data: Data?) {

    data class Data(val configuration: Configuration, val assets: List<Asset>)

    data class Configuration(val displayInterval: Long)

    data class Asset(
        val images: List<Image>,
        val altText: String?,
        val altTextColor: String?,
        val link: String?,
        val color: String?
    )

    data class Image(val url: String, val width: Int, val height: Int)
}
