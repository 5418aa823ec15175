package com.app.reminders.feature.data.local

import com.app.reminders.feature.data.model.Reminder
import com.app.reminders.feature.data.model.Session
import core.model.ObjectIdentifier
import kotlinx.coroutines.flow.Flow

/**
 * Where the attendee's reminders are kept on the device, with the sessions they ring for.
 */
interface LocalReminderSource {
    /** Stores the reminder's status; throws ReminderException when it can't be written. */
    suspend fun setReminder(reminder: Reminder): Reminder

    suspend fun getReminder(objectIdentifier: ObjectIdentifier): Reminder?

    /** The reminders of the objects (all stored ones for null). */
    fun getReminders(objectIdentifiers: List<ObjectIdentifier>?): Flow<Reminder>

    /** Deletes the reminder of the object with this id; the rows deleted, null on error. */
    suspend fun clearReminder(reminderId: Int): Int?

    /** The sessions with these serials. */
    suspend fun getSessions(reminderIds: List<String>): List<Session>

    /** The ids of the reminders that are on. */
    suspend fun getScheduledReminderIds(): List<String>
}
