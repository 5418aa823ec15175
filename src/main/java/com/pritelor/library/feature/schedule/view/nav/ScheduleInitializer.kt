/*
 * Start state for a schedule screen, giving only an optional page.
 */
package com.pritelor.library.feature.schedule.view.nav

interface ScheduleInitializer {

    val page: String?
}
