/*
 * Creates holders for date section rows. It maps two section view model types to one shared layout
 * and holder class. Each holder gets the list's date formatter and background scope, and is themed
 * once at creation. Binding then only changes the text.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.LayoutInflater
import android.view.ViewGroup
import app.actions.api.Action
import com.selbero.azimov.R
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactory
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.ScheduleDayRowViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleDayViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class SectionViewHolderFactory(
    private val theme: ScheduleTheme
) : ScheduleViewHolderFactory {

    /**
     * The list uses these classes to route items to this factory. Both day and day-row models
     * share the same layout and holder.
     */
    override val viewModelClasses: List<KClass<out ScheduleSectionViewModel>> =
        listOf(ScheduleDayViewModel::class, ScheduleDayRowViewModel::class)

    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        onAction: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleItem> {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching to the list.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_v2_section_day_row, parent, false)
        val holder = SectionViewHolder(view, dateFormatter, backgroundScope, theme)
        // The theme is applied here and not in bind, so each holder is styled exactly once,
        // however often it is rebound.
        holder.applyTheme()
        return holder
    }
}
