package com.pritelor.library.feature.today.view

import com.pritelor.library.feature.schedule.view.action.ScheduleItemAction

/** Where on the Today screen the action was pressed. */
fun ScheduleItemAction.TakeOver.resolve(filters: TodayViewIntent.Filter.Companion): TodayViewIntent.Filter =
    source as TodayViewIntent.Filter
