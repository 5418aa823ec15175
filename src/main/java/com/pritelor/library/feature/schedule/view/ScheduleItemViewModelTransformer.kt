package com.pritelor.library.feature.schedule.view

import app.actions.api.Action
import app.actions.api.ActionType
import app.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlin.reflect.KClass

/**
 * Makes the row view model of one kind of schedule item ([itemClass], matched exactly), under its
 * section and with the item's actions.
 */
interface ScheduleItemViewModelTransformer<I : ScheduleItem, VM : ScheduleViewModel> {
    val itemClass: KClass<I>

    fun createViewModel(item: I, sectionViewModel: ScheduleSectionViewModel, actions: Map<ActionType, Action>?): VM
}
