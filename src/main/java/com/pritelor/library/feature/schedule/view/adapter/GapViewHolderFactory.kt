/*
 * Builds the schedule list's gap rows. createViewHolder inflates the gap row layout, wraps it in a
 * GapViewHolder with the date formatter, background scope, analytics use case, semantics and
 * theme, and calls start() on it before returning it. The actionViewRecycler and action arguments
 * are not used.
 */
package com.pritelor.library.feature.schedule.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import app.actions.api.Action
import com.selbero.azimov.R
import app.schedule.semantics.ScheduleSemantics
import app.sequence.usecase.AnalyticsTrackUseCase
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.viewmodel.GapViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleItem
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

class GapViewHolderFactory(
    private val semantics: ScheduleSemantics,
    private val theme: ScheduleTheme,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase
) : ScheduleViewHolderFactory {
    /**
     * The registry maps this one class to this factory, so gap items resolve to it for both view
     * type and holder creation.
     */
    override val viewModelClasses: List<KClass<GapViewModel>> = listOf(GapViewModel::class)

    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        action: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleItem> {
        // Passing parent with attachToRoot false applies the parent's layout params but leaves
        // attaching to the list.
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_v2_gap_row, parent, false)
        return GapViewHolder(itemView, dateFormatter, backgroundScope, analyticsTrackUseCase, semantics, theme).apply {
            start()
        }
    }
}
