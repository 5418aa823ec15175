/*
 * Binds a session row from a ScheduleSessionViewModel. Texts are set synchronously on each bind.
 * The badge name comes from the session states helper, keyed by the numeric form of the session
 * id. The action row's recycler, layout manager and click handler are set once in init, and each
 * bind only swaps the actions. A tap looks up the session detail navigator from the product when
 * the tap happens.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.actions.api.Action
import app.schedule.ScheduleScreenComponents
import app.schedule.semantics.ScheduleSemantics
import app.sessionstates.SessionStatesConfig
import app.sessionstates.SessionStatesHelper
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.ActionViewRow
import com.pritelor.actions.integration.view.ActionsLayoutManager
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.selbero.azimov.R
import com.selbero.azimov.model.ActionBarIcons
import core.product.Product
import kotlinx.coroutines.CoroutineScope

/**
 * The row of a session in a schedule list: its name, time and room, its state badge (on now,
 * full...: the session states' top right image) and its action row; a tap opens its details page.
 */
open class SessionViewHolder(
    itemView: View,
    protected val dateFormatter: ScheduleDateFormatter,
    actionViewRecycler: ActionViewRecycler,
    onAction: ((Action) -> Unit)?,
    protected val backgroundScope: CoroutineScope,
    protected val semantics: ScheduleSemantics,
    protected val theme: ScheduleTheme,
    actionConfig: ActionLayoutConfig
) : ScheduleViewHolder<ScheduleSessionViewModel>(itemView) {

    protected val title: TextView = itemView.findViewById(R.id.tv_session_title)!!
    protected val time: TextView = itemView.findViewById(R.id.tv_session_time)!!
    protected val room: TextView = itemView.findViewById(R.id.tv_session_room)!!
    protected val badge: ImageView = itemView.findViewById(R.id.iv_top_right)!!
    protected val actionRow: ActionViewRow = itemView.findViewById(R.id.actions)!!

    /**
     * One helper per holder, built with a default config; it answers which top-right image a
     * session id has.
     */
    private val states = SessionStatesHelper(SessionStatesConfig())

    init {
        actionRow.setRecycler(actionViewRecycler)
        // The action config's layout is destructured into its visible and overflow parts for the
        // row's layout manager.
        actionRow.layoutManager = actionConfig.layout().let { (visible, overflow) -> ActionsLayoutManager(visible, overflow) }
        // Without onAction, no click handler is attached to the action row.
        onAction?.let { actionRow.setActionOnClick(it) }
    }

    override fun bind(item: ScheduleSessionViewModel) {
        title.text = item.title
        // The formatter returns a display text and a spoken description, and takes isTba as a
        // third input.
        val (timeText, timeDescription) = dateFormatter.formatSessionTime(item.start, item.end, item.isTba)
        time.text = timeText
        time.contentDescription = timeDescription
        room.text = item.room
        // A null or empty room hides the view so the row leaves no blank space.
        room.visibility = if (item.room.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Only ids that parse as a Long get a lookup: "123" is looked up, while "abc" gives null,
        // which hides the badge.
        bindBadge(item.id.id.toLongOrNull()?.let { states.getTopRightImage(it) })
        actionRow.setActions(item.actions)
        // The listener is replaced on every bind, so a tap opens the session that is bound now,
        // not one the holder showed before.
        itemView.setOnClickListener {
            Product.getInstance().getScreenComponent(ScheduleScreenComponents::class).sessionDetailView.openSession(item.id)
        }
    }

    /** The badge of that name: the event's theme image, else the drawable resource; hidden when neither. */
    protected open fun bindBadge(name: String?) {
        val context = itemView.context
        // The theme image comes first; otherwise a drawable resource of that name is used, and
        // getIdentifier returning 0 means there is no such resource.
        val image = name?.let { ActionBarIcons.findDrawable(it, true)
            ?: context.resources.getIdentifier(it, "drawable", context.packageName).takeIf { id -> id != 0 }
                ?.let { id -> ContextCompat.getDrawable(context, id) } }
        badge.setImageDrawable(image)
        // The name is the badge's content description only while an image is shown.
        badge.contentDescription = if (image != null) name else null
        badge.visibility = if (image != null) View.VISIBLE else View.GONE
    }
}
