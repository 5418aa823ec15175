/*
 * Holds the page a schedule screen opens on, or null.
 */
package com.pritelor.library.feature.schedule.view.nav

open class PageTarget(
    override val page: String?
) : ScheduleInitializer
