package com.pritelor.library.feature.recommendations.app.data.remote

import io.reactivex.Completable
import recommendations.app.data.RecommendationObjectType

/**
 * A source of recommendations (a provider's server): whether it serves the object types, the
 * recommendations for them (through the callback), how it reads one of its answers (T), and
 * rating a recommendation.
 */
interface RecommendationsApi<T> {

    /** Hears how a recommendations request ended. */
    interface Callback {
        fun onSuccess(recommendations: List<ApiRecommendation>)
        fun onError(message: String?)
    }

    fun canHandle(recommendationObjectTypes: MutableList<RecommendationObjectType>?): Boolean

    fun getRecommendations(recommendationObjectTypes: List<RecommendationObjectType>?, callback: Callback)

    /** The recommendation an answer item stands for, or null when it names nothing known. */
    fun parseResponse(proxyReco: T): ApiRecommendation?

    fun submitRating(recommendation: ApiRecommendation, positive: Boolean): Completable
}
