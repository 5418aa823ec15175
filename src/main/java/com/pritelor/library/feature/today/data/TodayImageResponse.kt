package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonClass

/**
 * The Today service's answer (read by [TodayImageResponseJsonAdapter]): a message and the
 * greeting background images per time of day.
 */
@JsonClass(generateAdapter = true)
data class TodayImageResponse(
    val msg: String,
    val data: Data
) {
    /**
     * The background images for the morning, afternoon and evening, and those for any time (read
     * by [TodayImageResponse_DataJsonAdapter]).
     */
    @JsonClass(generateAdapter = true)
    data class Data(
        val morning: List<ImageAsset>? = null,
        val afternoon: List<ImageAsset>? = null,
        val evening: List<ImageAsset>? = null,
        val all: List<ImageAsset>? = null
    )
}
