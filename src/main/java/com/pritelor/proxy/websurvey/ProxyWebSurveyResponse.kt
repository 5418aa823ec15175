package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonClass

/**
 * The proxy server's answer to a web surveys request: the attendee's surveys and its message.
 * Read and written by [ProxyWebSurveyResponseJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class ProxyWebSurveyResponse(val data: Data, val msg: String)
