package com.app.reminders.action

import android.content.Context
import app.reminders.RemindersComponent

/**
 * The reminder action's provider for the action registry. Only made by the component so far:
 * its registration (RemindersComponentBundle) and its detail section are left out of the build.
 */
class ReminderActionProvider(private val context: Context, private val component: RemindersComponent)
