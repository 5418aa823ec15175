package com.app.reminders.feature.data.model

import core.model.ObjectIdentifier
import org.threeten.bp.ZonedDateTime

/**
 * The reminder state of one object (a session). A null status means "not known", and such a
 * reminder is not stored.
 */
data class Reminder(
    val objectIdentifier: ObjectIdentifier,
    val status: ReminderStatus?
)

/**
 * Stored by name in the reminder table: on (an alarm is set), off (none), disabled (the session
 * is over, so no reminder can be set).
 */
enum class ReminderStatus {
    ReminderOn, ReminderOff, ReminderDisabled
}

/**
 * A session a reminder rings for: its serial (as text), name and start.
 */
data class Session(val uuid: String, val name: String, val startTime: ZonedDateTime)
