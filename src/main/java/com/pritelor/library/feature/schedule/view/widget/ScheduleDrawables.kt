package com.pritelor.library.feature.schedule.view.widget

import android.content.res.Resources
import android.graphics.drawable.GradientDrawable

/** Drawing helpers of the schedule rows. */
object ScheduleDrawables {
    /** Outlines the shape with a one-dp line of [color]. */
    @JvmStatic
    fun applyStroke(drawable: GradientDrawable, color: Int) {
        drawable.setStroke(Resources.getSystem().displayMetrics.density.toInt().coerceAtLeast(1), color)
    }
}
