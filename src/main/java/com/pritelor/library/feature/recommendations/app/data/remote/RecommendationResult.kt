package com.pritelor.library.feature.recommendations.app.data.remote

/**
 * A recommendations answer that a [RecommendationsDataSource] keeps in its cache under the
 * recommendation type; [T] is the kind of answer. Nothing in the app reads its contents.
 */
class RecommendationResult<T>
