package com.pritelor.proxy.websurvey

import com.squareup.moshi.JsonClass

/**
 * The "data" of the web surveys answer: the surveys. Read and written by [DataJsonAdapter].
 */
@JsonClass(generateAdapter = true)
data class Data(val surveys: List<Survey>)
