package com.pritelor.library.feature.recommendations.app.data.remote

import com.pritelor.library.feature.recommendations.app.data.ObjectType
import i.a.m_2

/**
 * Cache reads and writes take only recommendationType, so objectTypes never distinguish cached
 * entries.
 */
interface RecommendationsDataSource {
    fun fetchRecommendations(recommendationType: String, objectTypes: List<ObjectType>): m_2<List<ApiRecommendation>>
    fun getCachedRecommendation(recommendationType: String): RecommendationResult<*>?
    fun saveRecommendation(recommendationType: String, result: RecommendationResult<*>)
}
