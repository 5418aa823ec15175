package com.pritelor.library.feature.filters.view.theme

import android.content.Context
import android.graphics.drawable.Drawable

/**
 * The colours and drawables of the filter screen's views.
 */
interface FilterTheme {
    val titleColor: Int
    val valueColor: Int

    fun thumbDrawable(context: Context): Drawable
    fun trackDrawable(context: Context): Drawable
    fun selectedTrackDrawable(context: Context): Drawable
}
