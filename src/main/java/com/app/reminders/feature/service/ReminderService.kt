package com.app.reminders.feature.service

import com.app.reminders.feature.data.model.Session
import org.threeten.bp.Duration

/**
 * Sets and removes the alarms that ring for session reminders.
 */
interface ReminderService {
    /** Sets the session's alarm [leadTime] before its start, replacing one set before. */
    fun schedule(session: Session, leadTime: Duration)

    /** Removes the alarm set under this request code (the session's serial). */
    fun cancel(requestCode: Int)
}
