package com.pritelor.library.feature.today.view

import android.content.Context
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme

/** Readies the schedule theme for a screen: its colours are read from the resources when used, so nothing is set up. */
fun ScheduleTheme.init(context: Context) = Unit
