/*
 * Declares a Retrofit endpoint that makes a suspending GET for promo data, filling the cluster,
 * app code and event path segments.
 */
package com.pritelor.library.feature.sponsorship.data.remote.eventbase

import retrofit2.http.GET
import retrofit2.http.Path

interface EventbaseSponsorshipApi {
    @GET("/v1/{cluster}/{appcode}/{event}/schedule/promo")
    suspend fun fetchPromo(
        @Path("cluster") cluster: String,
        @Path("appcode") appCode: String,
        @Path("event") event: String
    ): EventbaseSponsorshipResponse
}
