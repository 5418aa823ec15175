/*
 * Reads the "page" query parameter of a navigation URI into a PageTarget, with a null page when
 * the parameter is absent.
 */
package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri

class DefaultScheduleNavParser : ScheduleNavParser {

    companion object {}

    override fun parseNavUri(uri: Uri): ScheduleInitializer =
        PageTarget(page = uri.getQueryParameter("page"))
}
