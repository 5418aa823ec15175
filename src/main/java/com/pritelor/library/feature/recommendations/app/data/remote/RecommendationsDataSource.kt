/*
 * Contract for loading recommendations remotely and keeping one result per recommendation type.
 */
package com.pritelor.library.feature.recommendations.app.data.remote

import io.reactivex.Maybe
import recommendations.app.data.RecommendationObjectType as ObjectType

interface RecommendationsDataSource {
    /**
     * As a Maybe, this can complete without emitting any list.
     */
    fun fetchRecommendations(recommendationType: String, objectTypes: List<ObjectType>): Maybe<List<ApiRecommendation>>
    fun getCachedRecommendation(recommendationType: String): RecommendationResult<*>?
    fun saveRecommendation(recommendationType: String, result: RecommendationResult<*>)
}
