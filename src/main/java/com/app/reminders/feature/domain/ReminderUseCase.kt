package com.app.reminders.feature.domain

import app.sequence.AnalyticsPayload
import app.sequence.usecase.AnalyticsTrackUseCase
import com.app.reminders.feature.data.ReminderRepository
import com.app.reminders.feature.data.model.Reminder
import com.app.reminders.feature.data.model.ReminderStatus
import core.model.ObjectIdentifier
import kotlinx.coroutines.Job
import org.threeten.bp.Duration

/**
 * Sets or removes the attendee's reminder on an object and tracks the choice.
 */
class ReminderUseCase(
    private val repository: ReminderRepository,
    private val analytics: AnalyticsTrackUseCase
) {
    /**
     * A reminder [minutesBefore] the start; a negative value removes the reminder and its alarm.
     */
    fun setReminder(objectIdentifier: ObjectIdentifier, minutesBefore: Int): Job {
        val status = if (minutesBefore >= 0) ReminderStatus.ReminderOn else ReminderStatus.ReminderOff
        analytics.track(ReminderChanged(objectIdentifier, minutesBefore), null)
        return repository.setReminder(Reminder(objectIdentifier, status), Duration.ofMinutes(minutesBefore.toLong()))
    }

    /** The analytics event of a reminder change. */
    private class ReminderChanged(objectIdentifier: ObjectIdentifier, minutesBefore: Int) : AnalyticsPayload {
        override val name = "reminder_changed"
        override val params = mapOf("object_type" to objectIdentifier.type.name, "object_id" to objectIdentifier.id, "minutes_before" to minutesBefore)
    }
}
