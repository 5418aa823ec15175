/*
 * Handles a reminder alarm broadcast. It reads the request code, title, subtitle and deeplink from
 * the intent extras, with fallbacks for missing values, and shows a notification through
 * ReminderNotifier. It then blocks on clearing that request code's reminder from the reminders
 * data source. Any exception is logged, not rethrown.
 */
package com.pritelor.reminders.feature.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import core.product.Product
import app.reminders.RemindersComponent
import app.common.reminders.feature.notification.ReminderNotifier
import com.selbero.azimov.util.Logger
import kotlinx.coroutines.runBlocking

class RemindersAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            // Extract info from the intent and show notification
            val bundle: Bundle? = intent?.extras
            // A missing bundle or key gives request code 0, and that 0 is also the code that gets
            // cleared.
            val requestCode = bundle?.getInt("requestCode") ?: 0
            val title = bundle?.getString("title") ?: "Reminder"
            val subtitle = bundle?.getString("subtitle") ?: ""
            val deeplink = bundle?.getString("deeplink") ?: ""
            val uri = Uri.parse(deeplink)

            if (context != null) {
                ReminderNotifier.show(context, requestCode, title, subtitle, uri)
            }

            runBlocking {
                val dataSource = Product.getInstance()
                    .get(RemindersComponent::class.java)
                    .getRemindersSource()

                // This runs even when context is null and no notification was shown.
                dataSource.clearReminder(requestCode)
            }
        } catch (e: Exception) {
            Logger.log("RemindersAlarmReceiver", e.toString())
        }
    }

    companion object
}
