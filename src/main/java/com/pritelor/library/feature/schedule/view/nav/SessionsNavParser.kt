/*
 * Contract for turning a navigation URI into the filter for a sessions list.
 */
package com.pritelor.library.feature.schedule.view.nav

import android.net.Uri
import app.schedule.api.data.model.SessionsFilter

interface SessionsNavParser {

    fun parseNavUri(uri: Uri): SessionsFilter
}
