/*
 * Describes how a schedule row factory works: it names the item classes it serves, and
 * createViewHolder builds a holder for any of them from the parent view, formatter, action wiring
 * and coroutine scope.
 */
package com.pritelor.library.feature.schedule.view.adapter

import android.view.ViewGroup
import app.actions.api.Action
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.ScheduleItem
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

interface ScheduleViewHolderFactory {
    /**
     * If two factories list the same class, the factory registered last wins.
     */
    val viewModelClasses: List<KClass<out ScheduleItem>>

    fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        action: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleItem>
}
