/*
 * Makes one proxy recommendations call per invocation, creating the service and reading the config
 * each time. A missing body or malformed JSON becomes a response with a message, no data and 400,
 * instead of an exception.
 */
package com.pritelor.proxy.recommendations

import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.squareup.moshi.JsonDataException

class ProxyRecommendationsService(
  private val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : RecommendationsService {

  override suspend fun recommendations(type: String, subtype: String?, ssoId: String, ssoToken: String): ProxyRecommendationsResponse {
    val service = proxyApiServiceProvider.createService()
    val configInfo = proxyApiServiceProvider.getConfigInfo()

    return try {
      // A null subtype is sent as an empty string, and exceptions other than JsonDataException
      // propagate to the caller.
      val response = service.getRecommendations(configInfo.version, configInfo.eventCode, ssoId, ssoToken, type, subtype ?: "")
      response.body() ?: ProxyRecommendationsResponse(
        "Missing response body.",
        null,
        400)
    } catch (e: JsonDataException) {
      ProxyRecommendationsResponse(
        "Unexpected response format " + e.message,
        null,
        400)
    }
  }
}
