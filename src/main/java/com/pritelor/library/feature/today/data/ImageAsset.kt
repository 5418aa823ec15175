package com.pritelor.library.feature.today.data

import com.squareup.moshi.JsonClass

/**
 * One image of the Today service (read by [ImageAssetJsonAdapter]): its URL and pixel size.
 */
@JsonClass(generateAdapter = true)
data class ImageAsset(
    val url: String,
    val width: Int,
    val height: Int
)
