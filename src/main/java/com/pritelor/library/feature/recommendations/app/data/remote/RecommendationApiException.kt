/*
 * Unchecked exception whose optional reason becomes its message.
 */
package com.pritelor.library.feature.recommendations.app.data.remote

class RecommendationApiException(reason: String?) : RuntimeException(reason)
