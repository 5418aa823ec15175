package com.app.reminders.action.domain

import org.threeten.bp.Duration

/**
 * How session reminders behave: how long a session is taken to last (after its start plus this it
 * counts as past and its reminder is disabled) and how long before its start the alarm rings when
 * no lead time was chosen.
 */
interface ReminderActionConfig {
    val sessionDuration: Duration

    val leadTime: Duration
}

/**
 * Sessions count as running for an hour; reminders ring 15 minutes before the start.
 */
class DefaultReminderActionConfig : ReminderActionConfig {
    override val sessionDuration: Duration = Duration.ofHours(1)

    override val leadTime: Duration = Duration.ofMinutes(15)
}
