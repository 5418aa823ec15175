package com.pritelor.library.feature.recommendations.app.data.remote

/**
 * Thrown (through the rating's Completable) by a recommendations API that does not take ratings.
 */
class RecommendationRatingNotSupportedException : UnsupportedOperationException("Recommendation ratings are not supported")
