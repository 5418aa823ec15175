package com.pritelor.library.feature.schedule.view

import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel

/** What the sessions screen shows: its rows, day headers and sessions in order. */
data class SessionsViewState(val items: List<ScheduleViewModel>)
