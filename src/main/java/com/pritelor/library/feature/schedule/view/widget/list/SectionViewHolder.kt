/*
 * Shows one date row of a schedule list. The factory calls applyTheme once, when the holder is
 * created. Each bind then clears the old text and formats the date off the main thread. The result
 * is written back to the views on the main thread. The job field makes sure only the latest bind's
 * result reaches the views.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.selbero.azimov.R
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.ScheduleDrawables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewHolder for [ScheduleSectionViewModel]s which are represented as a date row
 * within a schedule list
 *
 * Formats the section title and its content description asynchronously
 */
open class SectionViewHolder(
    itemView: View,
    protected open val dateFormatter: ScheduleDateFormatter,
    protected open val backgroundScope: CoroutineScope,
    protected open val theme: ScheduleTheme
) : ScheduleViewHolder<ScheduleSectionViewModel>(itemView) {

    /**
     * The !! makes construction fail at once if the inflated layout lacks this id, rather than
     * failing later on first use.
     */
    protected open val sectionLayout: FrameLayout = itemView.findViewById(R.id.fl_section)!!
    protected open val title: TextView = itemView.findViewById(R.id.tv_section_title)!!

    /**
     * Holds the formatting coroutine of the latest bind, so a rebind can cancel it.
     */
    private var job: Job? = null

    /**
     * The gradient and stroke are only set when the background is a GradientDrawable; any other
     * background keeps its own look, and only the title colour changes.
     */
    fun applyTheme() {
        (sectionLayout.background as? GradientDrawable)?.let { gradient ->
            gradient.colors = intArrayOf(theme.gradientStart, theme.gradientEnd)
            ScheduleDrawables.applyStroke(gradient, theme.strokeColor)
        }
        title.setTextColor(theme.titleColor)
    }

    override fun bind(item: ScheduleSectionViewModel) {
        // A recycled holder would otherwise show the previous date until formatting ends.
        title.text = null
        title.contentDescription = null

        // Cancelling the older job stops a slow format for a previous item from overwriting this
        // item's title.
        job?.cancel()

        job = backgroundScope.launch {
            val (titleText, accessibilityText) = dateFormatter.formatSectionDay(item.date)
            // Views may only be touched on the main thread.
            withContext(Dispatchers.Main) {
                title.text = titleText
                title.contentDescription = accessibilityText
            }
        }
    }
}
