package com.pritelor.library.feature.sponsorship.data.model

/**
 * The event's sponsorship: how often a sponsor shows, the sponsors' assets, and when this data
 * expires (ms since the epoch).
 */
data class SponsorshipData(
    val configuration: SponsorshipConfiguration,
    val assets: List<SponsorshipAsset>,
    val expirationTime: Long
) {
    data class SponsorshipConfiguration(val displayInterval: Long)

    /** One sponsor's asset: its images, their alternative text and colour, its link and colour. */
    data class SponsorshipAsset(
        val images: List<SponsorshipImage>,
        val altText: String?,
        val altTextColor: String?,
        val link: String,
        val color: String?
    ) {
        data class SponsorshipImage(val url: String, val width: Int, val height: Int)
    }
}
