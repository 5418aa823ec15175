/*
 * Contract for filling an EmptyView for a page type; onLogin defaults to null.
 */
package com.pritelor.library.feature.schedule.view.widget.empty

import app.schedule.api.domain.model.PageType
import com.selbero.azimov.view.emptyview.EmptyView

interface ScheduleEmptyViewBuilder {
    fun buildEmptyView(type: PageType?, emptyView: EmptyView, onLogin: (() -> Unit)? = null)
}
