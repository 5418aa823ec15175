package com.app.reminders.feature.data

import com.app.reminders.feature.data.local.LocalReminderSource
import com.app.reminders.feature.data.model.Reminder
import com.app.reminders.feature.data.model.ReminderStatus
import com.app.reminders.feature.exception.ReminderException
import com.app.reminders.feature.service.ReminderService
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.threeten.bp.Duration

/**
 * The attendee's session reminders: what is stored and the alarms that ring for them. Changes run
 * in the background, one after the other in the order asked.
 */
class ReminderRepository(
    private val dataSource: LocalReminderSource,
    private val reminderService: ReminderService,
    private val coroutineScope: CoroutineScope
) {
    private val order = Mutex()

    /** The stored reminder of the object, null when none is stored. */
    suspend fun getReminder(objectIdentifier: core.model.ObjectIdentifier): Reminder? = dataSource.getReminder(objectIdentifier)

    /**
     * Turning a reminder on stores it and sets an alarm [leadTime] before its session starts;
     * any other status removes the stored reminder and its alarm.
     */
    fun setReminder(reminder: Reminder, leadTime: Duration): Job = coroutineScope.launch {
        order.withLock {
            val id = reminder.objectIdentifier.id
            try {
                if (reminder.status == ReminderStatus.ReminderOn) {
                    dataSource.setReminder(reminder)
                    dataSource.getSessions(listOf(id)).forEach { reminderService.schedule(it, leadTime) }
                } else {
                    id.toIntOrNull()?.let {
                        dataSource.clearReminder(it)
                        reminderService.cancel(it)
                    }
                }
            } catch (e: ReminderException) {
                Logger.log("ReminderRepository", "Reminder not set: $reminder")
                throw CancellationException("Reminder not set", e)
            }
        }
    }
}
