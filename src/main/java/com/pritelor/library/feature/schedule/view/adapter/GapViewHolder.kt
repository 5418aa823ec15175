/*
 * Binds a break row: the count text is set at once, while the time range is formatted in a
 * coroutine on the given scope and written back on the main dispatcher.
 */
package com.pritelor.library.feature.schedule.view.adapter

import android.view.View
import android.widget.TextView
import app.schedule.semantics.ScheduleSemantics
import app.sequence.usecase.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.viewmodel.GapViewModel
import com.selbero.azimov.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The row of a break ([GapViewModel]): its time range and how many items take place in it.
 */
class GapViewHolder(
    itemView: View,
    private val dateFormatter: ScheduleDateFormatter,
    private val backgroundScope: CoroutineScope,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val semantics: ScheduleSemantics,
    private val theme: ScheduleTheme
) : ScheduleViewHolder<GapViewModel>(itemView) {

    private val time: TextView = itemView.findViewById(R.id.tv_gap_time)!!
    private val count: TextView = itemView.findViewById(R.id.tv_gap_count)!!
    private var job: Job? = null

    /** Readies the row before its first bind: the theme's colours. */
    fun start() {
        time.setTextColor(theme.titleColor)
        count.setTextColor(theme.accentColor)
    }

    override fun bind(item: GapViewModel) {
        // Clearing first keeps a recycled row from showing the previous break's range until the
        // new one arrives.
        time.text = null
        count.text = semantics.gapCount(item.count)
        // Cancelling the earlier job stops a format still running for an old item from overwriting
        // this item's time after a rebind.
        job?.cancel()
        job = backgroundScope.launch {
            val (display, audible) = dateFormatter.formatSessionTime(item.start, item.end, false)
            // Views are touched only on the main dispatcher, whatever dispatcher the background
            // scope runs on.
            withContext(Dispatchers.Main) {
                time.text = display
                // The spoken form goes to accessibility, the display form to the text.
                time.contentDescription = audible
            }
        }
    }
}
