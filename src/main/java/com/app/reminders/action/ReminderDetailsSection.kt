package com.app.reminders.action

import app.actions.api.ActionType

/**
 * The reminder action's type in the action registry; its name is also the details-section style
 * under which RemindersModule offers the reminder action row.
 */
object ReminderDetailsSection : ActionType {

    override val name: String = "reminder"

    fun getKey(): String = name
}
