package com.pritelor.library.feature.recommendations.app.data.remote

import io.reactivex.Single
import recommendations.app.data.RecommendationObjectType

/**
 * The recommendations APIs by provider name ("eventbase", "proxy"...): a provider's
 * recommendations for object types come from the API registered under its name.
 */
class RecommendationsApiRegistry {

    private val apis = LinkedHashMap<String, RecommendationsApi<*>>()

    fun register(provider: String, api: RecommendationsApi<*>) {
        apis[provider] = api
    }

    /**
     * Fails with [RecommendationApiException] for a provider with no API or an API error; an API
     * that can't handle the object types gives none.
     */
    fun fetchRecommendations(provider: String, objectTypes: List<RecommendationObjectType>): Single<List<ApiRecommendation>> =
        Single.create { emitter ->
            val api = apis[provider]
            when {
                api == null -> emitter.onError(RecommendationApiException("No recommendations API for $provider"))
                !api.canHandle(objectTypes.toMutableList()) -> emitter.onSuccess(emptyList())
                else -> api.getRecommendations(objectTypes, object : RecommendationsApi.Callback {
                    override fun onSuccess(recommendations: List<ApiRecommendation>) = emitter.onSuccess(recommendations)
                    override fun onError(message: String?) = emitter.tryOnError(RecommendationApiException(message)).let { }
                })
            }
        }
}
