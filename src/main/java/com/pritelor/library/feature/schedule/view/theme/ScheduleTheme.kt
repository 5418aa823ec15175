package com.pritelor.library.feature.schedule.view.theme

import androidx.core.content.ContextCompat
import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * The schedule lists' colours, from the app's resources: the section rows' gradient, stroke and
 * title, and the accent of icons.
 */
open class ScheduleTheme {
    private fun color(id: Int) = ContextCompat.getColor(Controller.getContext(), id)

    open val gradientStart: Int get() = color(R.color.schedule_section_gradient_start)
    open val gradientEnd: Int get() = color(R.color.schedule_section_gradient_end)
    open val strokeColor: Int get() = color(R.color.schedule_section_stroke)
    open val titleColor: Int get() = color(R.color.schedule_section_title)
    open val accentColor: Int get() = color(R.color.schedule_accent)

    /** The tint of the empty pages' icons. */
    open fun emptyIconTint(): Int = color(R.color.schedule_empty_icon_tint)
}
