/*
 * Contract for turning a navigation URI into a schedule screen's start state.
 */
package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri

interface ScheduleNavParser {
    fun parseNavUri(uri: Uri): ScheduleInitializer
}
