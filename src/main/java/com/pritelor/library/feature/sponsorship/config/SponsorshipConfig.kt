package com.pritelor.library.feature.sponsorship.config

/** The sponsorship service's settings: where it is reached. */
interface SponsorshipConfig {
    val baseUrl: String
}
