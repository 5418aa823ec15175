package com.pritelor.library.feature.sponsorship.data.remote

import com.pritelor.library.feature.sponsorship.data.model.SponsorshipData

/** Fetches the event's sponsorship (promo) data; null when there is none to show. */
interface SponsorshipService {
    suspend fun get(): SponsorshipData?
}
