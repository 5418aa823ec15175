package com.app.reminders.feature.semantics

import android.content.Context
import com.app.reminders.feature.data.model.Session
import com.selbero.azimov.R
import org.threeten.bp.Duration

/**
 * The words and link of a reminder's notification.
 */
interface ReminderSemantics {
    /** The notification's text, such as "Keynote starts in 15 minutes". */
    fun getMessage(context: Context, session: Session, leadTime: Duration): String

    /** The in-app link the notification opens. */
    fun getDeeplink(session: Session): String
}

/**
 * Names the session and how soon it starts, and links to its details page.
 */
class DefaultReminderSemantics : ReminderSemantics {
    override fun getMessage(context: Context, session: Session, leadTime: Duration): String {
        val minutes = leadTime.toMinutes().toInt()
        return if (minutes <= 0) {
            context.getString(R.string.reminders_starts_now, session.name)
        } else {
            context.resources.getQuantityString(R.plurals.reminders_starts_in, minutes, session.name, minutes)
        }
    }

    override fun getDeeplink(session: Session): String = "/event?serial=${session.uuid}"
}
