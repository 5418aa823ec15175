package com.pritelor.library.feature.recommendations.app.data.remote

import io.reactivex.Completable
import recommendations.app.RecommendationsSettings
import recommendations.app.data.RecommendationObjectType

/**
 * Stand-in for the eventbase recommendations service's API (the provider "eventbase", which the
 * recommendations library builds from its settings): that service can't be had here, so the API
 * handles no object types and gives no recommendations.
 */
fun RecommendationsApi(settings: RecommendationsSettings): RecommendationsApi<ApiRecommendation> = object : RecommendationsApi<ApiRecommendation> {
    override fun canHandle(recommendationObjectTypes: MutableList<RecommendationObjectType>?) = false
    override fun getRecommendations(recommendationObjectTypes: List<RecommendationObjectType>?, callback: RecommendationsApi.Callback) =
        callback.onError("No eventbase recommendations service")
    override fun parseResponse(proxyReco: ApiRecommendation): ApiRecommendation? = proxyReco
    override fun submitRating(recommendation: ApiRecommendation, positive: Boolean): Completable =
        Completable.error(RecommendationRatingNotSupportedException())
}
