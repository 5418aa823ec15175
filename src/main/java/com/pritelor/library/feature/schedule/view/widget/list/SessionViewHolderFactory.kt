/*
 * Creates holders for session rows, which serve only ScheduleSessionViewModel items. Semantics and
 * theme are fixed when the factory is built. The formatter, action recycler, action callback and
 * background scope come from the list on each call, and the factory passes all of them to the
 * holder.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.LayoutInflater
import android.view.ViewGroup
import app.actions.api.Action
import com.selbero.azimov.R
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactory
import app.schedule.semantics.ScheduleSemantics
import app.schedule.action.config.ActionConfigProvider
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.ScheduleItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class SessionViewHolderFactory(
    private val semantics: ScheduleSemantics,
    private val theme: ScheduleTheme,
    private val actionConfigProvider: ActionConfigProvider
) : ScheduleViewHolderFactory {
    /**
     * Only exact ScheduleSessionViewModel instances are listed here. Other session types need
     * their own registration.
     */
    override val viewModelClasses: List<KClass<ScheduleSessionViewModel>> =
        listOf(ScheduleSessionViewModel::class)

    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        onAction: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleItem> {
        // As in the section factory, the row is inflated against parent without attaching, so the
        // list controls when it is added.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_v2_session_row, parent, false)

        // getActionConfig is called once per created holder. A holder keeps the config it received
        // at creation across later binds.
        return SessionViewHolder(
            view,
            dateFormatter,
            actionViewRecycler,
            onAction,
            backgroundScope,
            semantics,
            theme,
            actionConfigProvider.getActionConfig()
        )
    }
}
