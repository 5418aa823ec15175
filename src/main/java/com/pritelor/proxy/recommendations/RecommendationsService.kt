/*
 * Suspending source of proxy recommendations, which ProxyRecommendationsApi takes through its
 * constructor.
 */
package com.pritelor.proxy.recommendations

interface RecommendationsService {
  suspend fun recommendations(type: String, subtype: String?, ssoId: String, ssoToken: String): ProxyRecommendationsResponse
}
