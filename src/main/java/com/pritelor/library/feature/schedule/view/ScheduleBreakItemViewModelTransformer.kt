package com.pritelor.library.feature.schedule.view

import app.actions.api.Action
import app.actions.api.ActionType
import app.schedule.domain.model.GapItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.viewmodel.GapViewModel

/** Makes the row of a break (a [GapItem]) between the items of a day. */
open class ScheduleBreakItemViewModelTransformer : ScheduleItemViewModelTransformer<GapItem, GapViewModel> {
    override val itemClass = GapItem::class

    override fun createViewModel(item: GapItem, sectionViewModel: ScheduleSectionViewModel, actions: Map<ActionType, Action>?) =
        GapViewModel(item.id, item.start, item.end, item.count, sectionViewModel)
}
