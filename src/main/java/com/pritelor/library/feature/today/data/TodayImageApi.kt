/*
 * Declares the Retrofit GET endpoint that loads today image data, with the cluster group, app code
 * and event code filled into the path and the result wrapped in a full Response.
 */
package com.pritelor.library.feature.today.data

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

internal interface TodayImageApi {
    @GET("/v1/{cluster}/{appCode}/{eventCode}/today")
    suspend fun loadTodayImage(
        @Path("cluster") clusterGroup: String,
        @Path("appCode") appCode: String,
        @Path("eventCode") eventCode: String,
    ): Response<TodayImageResponse>
}
