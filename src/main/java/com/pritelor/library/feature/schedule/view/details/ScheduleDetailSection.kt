/*
 * Shows one schedule entry, either a session or an invite, as a details section with a time label,
 * a status view and an actions bar. initView inflates the row and wires the action row, its click
 * handler and a layout manager that hides the bar when it has no actions. onStart then turns the
 * section's Event into a Session, asks the screen component for view models, picks a transformer
 * by the object type stored for each id, and binds the first result. The views are lateinit, so
 * initView must run before anything is bound; onStart checks actionViewRow for that.
 */
package com.pritelor.library.feature.schedule.view.details

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.coroutineScope
import app.actions.ActionComponent
import app.actions.usecase.ActionsUseCase
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.ActionViewRow
import com.pritelor.actions.integration.view.ActionsLayoutManager
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.ScheduleScreenComponent
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.ScheduleInviteSessionTransformer
import com.pritelor.library.feature.schedule.domain.SchedulePrivateSessionTransformer
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import app.schedule.domain.SessionObjectTypes
import com.pritelor.library.feature.schedule.time.ScheduleTimeConverter
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.widget.extra.SessionStatusViewBinding
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.interfaces.LifeCycleObserver
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.model.Event
import com.selbero.azimov.pojo.sections.DetailsSectionImpl
import i.a.r
import java.util.concurrent.Callable
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId

/**
 * Schedule Detail Section with Actions bar for both Sessions
 * and Invites
 */
open class ScheduleDetailSection(
    sectionInfo: Cursor,
    view: DetailsView,
    dataObject: DataObject,
    protected val actionComponent: ActionComponent,
    protected val scheduleAppComponent: ScheduleAppComponent,
    protected val scheduleScreenComponent: ScheduleScreenComponent
) : DetailsSectionImpl(
    sectionInfo,
    view,
    dataObject
), LifeCycleObserver {

    companion object

    /**
     * Assigned only in initView; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var time: TextView
    protected lateinit var actionViewRow: ActionViewRow
    protected lateinit var actionDivider: View
    protected lateinit var sessionStatusViewBinding: SessionStatusViewBinding

    /**
     * Formats in the device's default zone, and the current time is handed over as a lambda rather
     * than as a fixed Instant.
     */
    private val dateFormatter = ScheduleDateFormatter(
        context = context,
        timeZone = ZoneId.systemDefault(),
        nowSupplier = { Instant.now() }
    )

    protected val actionsUseCase: ActionsUseCase<TemporalScheduleItem> by lazy {
        scheduleAppComponent.getActionsUseCase()
    }

    /**
     * The activity is passed as a lambda, so it is read each time the lambda is called rather than
     * once when the handler is built.
     */
    protected val takeOverHandler: ActionInvocationProcessor by lazy {
        ActionInvocationProcessor(
            actionComponent,
            actionsUseCase
        ) { activity }
    }

    /**
     * All three transformers get the same session settings from the schedule config, and each is
     * built only when loadSession first needs it.
     */
    val scheduleSessionTransformer by lazy {
        ScheduleSessionTransformer().apply {
            setSessionSettings(scheduleAppComponent.getScheduleConfig().getSessionSettings())
        }
    }

    val privateSessionTransformer by lazy {
        SchedulePrivateSessionTransformer().apply {
            setSessionSettings(scheduleAppComponent.getScheduleConfig().getSessionSettings())
        }
    }

    val inviteSessionTransformer by lazy {
        ScheduleInviteSessionTransformer().apply {
            setSessionSettings(scheduleAppComponent.getScheduleConfig().getSessionSettings())
        }
    }

    override fun hasHeader(): Boolean {
        return false
    }

    protected fun setTime(item: ScheduleSessionViewModel) {
        // The formatter returns a pair: the visible label, and a spoken description used for
        // accessibility.
        val (timeLabelText, timeLabelContentDescription) = dateFormatter.formatSessionTimeAndDay(
            startDateTime = item.startDateTime,
            endDateTime = item.endDateTime,
            isAllDay = item.isAllDay,
            showDate = item.showDate
        )

        time.text = timeLabelText
        time.contentDescription = timeLabelContentDescription
    }

    override fun initView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_v2_session_row, parent, false)
        // Sets the row's elevation to zero, so the inflated layout's elevation is not used.
        view.elevation = 0f

        time = view.findViewById(R.id.tv_session_time)
        actionViewRow = view.findViewById(R.id.avr_action_container)
        actionDivider = view.findViewById(R.id.divider_action_container)
        // Action views are made through the action component's view factory, wrapped in a
        // recycler.
        actionViewRow.setRecycler(ActionViewRecycler(
            actionComponent.getActionViewFactory()
        ))

        // Clicking an action goes straight to takeOverHandler, which runs it against the current
        // activity.
        actionViewRow.setActionOnClick(takeOverHandler::invokeAction)
        val filtersConfig = scheduleAppComponent.getSessionFilters().getActionsConfig()
        val layoutManager = ActionsLayoutManager(
            filtersConfig.maxVisibleActions,
            filtersConfig.maxOverflowActions
        ).apply {
            // The flag is true when there are no actions. The row then becomes GONE and frees its
            // space, while the divider becomes INVISIBLE and keeps its space. With at least one
            // action, both are shown.
            setOnEmptyListener {
                when {
                    it -> {
                        actionViewRow.visibility = View.GONE
                        actionDivider.visibility = View.INVISIBLE
                    }
                    else -> {
                        actionViewRow.visibility = View.VISIBLE
                        actionDivider.visibility = View.VISIBLE
                    }
                }
            }
        }
        actionViewRow.layoutManager = layoutManager

        sessionStatusViewBinding = SessionStatusViewBinding()
        sessionStatusViewBinding.bindView(view)
        return view
    }

    override fun onStart() {
        val data = getSectionData()
        // Loads only when the section data is an Event and initView has already run; otherwise
        // onStart does nothing.
        if (data is Event && ::actionViewRow.isInitialized) {
            loadSession(data)
        }
    }

    /**
     * Transforms the event into a list item by its object type and binds the result.
     */
    protected fun loadSession(event: Event) {
        // With no attached activity there is no lifecycle scope to launch in, so nothing is
        // loaded.
        val activity = activity ?: return
        // The coroutine belongs to the activity's lifecycle scope and is cancelled when the
        // activity is destroyed.
        activity.lifecycle.coroutineScope.launch {
            val objectIdentifiers = scheduleScreenComponent.getObjectIdentifiers()
            // The source holds a single session built from this event.
            val sessionSource = Callable { r.d(listOf(event.toSession())) }
            scheduleScreenComponent.getSessionViewModels(sessionSource) { sessions ->
                sessions.map { session ->
                    when (objectIdentifiers[session.id]?.type) {
                        SessionObjectTypes.privateSessionType() -> {
                            privateSessionTransformer.transform(session, emptyList())
                        }
                        SessionObjectTypes.inviteSessionType() -> {
                            inviteSessionTransformer.transform(session, emptyList())
                        }
                        else -> {
                            scheduleSessionTransformer.transform(session, emptyList())
                        }
                    }
                }
            }.firstOrNull()?.let { bindSession(it) }
        }
    }

    protected fun bindSession(session: ScheduleSessionViewModel) {
        setTime(session)
        sessionStatusViewBinding.bindStatus(session.status)
        actionViewRow.setActions(session.actions)
    }

    /**
     * The numeric id becomes a string. The start comes from epoch millis and the end from the stop
     * Date's millis, both converted by ScheduleTimeConverter.
     */
    protected fun Event.toSession(): Session =
        Session(
            id = id().toString(),
            name = name(),
            startDate = ScheduleTimeConverter.fromEpochMillis(timeStartMillis()),
            endDate = ScheduleTimeConverter.fromEpochMillis(timeStop().time)
        )

}
