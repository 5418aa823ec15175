/*
 * Builds view holders for ScheduleMeetingViewModel rows by inflating meeting_row and handing each
 * MeetingViewHolder the factory's semantics and theme together with the formatter and background
 * scope given for that call.
 */
package g.c.o.a.e.meetingview

import android.view.LayoutInflater
import android.view.ViewGroup
import app.actions.api.Action
import com.selbero.azimov.R
import com.pritelor.library.feature.meetings.schedule.viewmodel.ScheduleMeetingViewModel
import schedule.meeting.viewmodel.MeetingViewModel
import schedule.meeting.state.StateTextColorProvider
import g.c.o.a.e.semantics.TopRightTextSource
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.view.model.ScheduleItem
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolderFactory
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class MeetingViewHolderFactory(
    private val semantics: TopRightTextSource,
    private val theme: StateTextColorProvider,
): ScheduleViewHolderFactory {
    override val viewModelClasses: List<KClass<ScheduleMeetingViewModel>> = listOf(ScheduleMeetingViewModel::class)

    override fun createViewHolder(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        onActionClick: ((Action) -> Unit)?,
        backgroundScope: CoroutineScope,
    ): ScheduleViewHolder<out ScheduleItem> {
        // With attachToRoot false, the parent's layout params apply but attaching the view is left
        // to the caller.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.meeting_row, parent, false)
        // applyTheme runs once here and not in bind, so the label color is set once per holder.
        return MeetingViewHolder(view, dateFormatter, backgroundScope, semantics, theme).also {
            it.applyTheme()
        }
    }
}
