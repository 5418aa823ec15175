/*
 * Binds a meeting view model into a schedule row: title, venue with its pin icon, a top-right
 * label from the semantics source, and a time string formatted in the background scope. The row's
 * tag holds the meeting id string, so a click can open the legacy details screen through
 * LegacyMeetingUtils. A full bind sets every part, while a payload bind redoes only the parts
 * whose keys changed.
 */
package g.c.o.a.e.meetingview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selbero.azimov.R
import g.c.o.a.e.meetingdata.LegacyMeetingUtils
import schedule.meeting.viewmodel.MeetingViewModel
import schedule.meeting.state.StateTextColorProvider
import g.c.o.a.e.semantics.TopRightTextSource
import com.pritelor.library.feature.schedule.view.adapter.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.adapter.ScheduleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewHolder for [MeetingViewModel]
 */
open class MeetingViewHolder(
    itemView: View,
    protected open val dateFormatter: ScheduleDateFormatter,
    protected open val backgroundScope: CoroutineScope,
    protected open val semantics: TopRightTextSource,
    protected open val theme: StateTextColorProvider
) : ScheduleViewHolder<MeetingViewModel>(itemView) {
    protected open val title: TextView = itemView.findViewById(R.id.tv_meeting_title)!!
    protected open val time: TextView = itemView.findViewById(R.id.tv_meeting_time)!!
    protected open val label: TextView = itemView.findViewById(R.id.tv_meeting_label)!!
    protected open val venue: TextView = itemView.findViewById(R.id.tv_meeting_location)!!
    protected open val locationImage: ImageView = itemView.findViewById(R.id.iv_location)!!

    init {
        // The tag is read at click time, so a click follows the item bound last; before the first
        // bind, or when the tag is not a String, a click does nothing.
        itemView.setOnClickListener {
            val tag = it.tag as? String
            if (tag != null) {
                LegacyMeetingUtils.openMeetingDetails(tag)
            }
        }
    }

    /**
     * Holds the pending time formatting so a rebind can cancel it before a recycled row shows an
     * older item's time.
     */
    private var timeJob: Job? = null

    fun applyTheme() {
        label.setTextColor(theme.getTextColor(itemView.context))
    }

    protected open fun setLabel() {
        label.text = semantics.topRightText
    }

    protected open fun setTitle(item: MeetingViewModel) {
        title.text = item.title
    }

    protected open fun setVenue(item: MeetingViewModel) {
        val venue = item.venue
        // Null and empty venues both hide the text and the pin icon, so a recycled row does not
        // keep the previous venue.
        if (!venue.isNullOrEmpty()) {
            this.venue.text = venue
            this.venue.visibility = View.VISIBLE
            locationImage.visibility = View.VISIBLE
        } else {
            this.venue.visibility = View.GONE
            locationImage.visibility = View.GONE
        }
    }

    protected open fun setTime(item: MeetingViewModel) {
        // Clearing first leaves the time blank until the new result arrives, instead of showing
        // the old item's time.
        time.text = null
        time.contentDescription = null
        timeJob?.cancel()
        timeJob = backgroundScope.launch {
            val result = dateFormatter.formatSessionTime(item.timeStart, item.timeStop, false)
            // Set text in UI thread
            withContext(Dispatchers.Main) {
                time.text = result.first
                time.contentDescription = result.second
            }
        }
    }

    override fun bind(item: MeetingViewModel) {
        setTime(item)
        setTitle(item)
        setVenue(item)
        setLabel()
        itemView.tag = item.id.id
    }

    /**
     * Only the first payload is read, and only if it is a map whose keys name changed fields; the
     * label is not refreshed here.
     */
    override fun onBindPayloads(item: MeetingViewModel, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            return
        }
        (payloads[0] as? Map<String, Any?>)?.let {
            if (it.containsKey("title")) {
                setTitle(item)
            }
            if (it.containsKey("timeStart") || it.containsKey("timeStop")) {
                setTime(item)
            }
            if (it.containsKey("venue")) {
                setVenue(item)
            }
        }
    }
}
