package com.app.reminders.feature.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.app.reminders.action.domain.ReminderActionConfig
import com.app.reminders.feature.data.model.Session
import com.app.reminders.feature.semantics.ReminderSemantics
import com.pritelor.reminders.feature.receiver.RemindersAlarmReceiver
import core.product.AppInfoProvider
import org.threeten.bp.Duration

/**
 * Sets a reminder's alarm with the AlarmManager: at its time RemindersAlarmReceiver gets the
 * session's serial as request code, the event's name as title, the message and the link that
 * opens the session.
 */
class DefaultReminderService(
    private val context: Context,
    private val config: ReminderActionConfig,
    private val semantics: ReminderSemantics,
    private val appNameProvider: AppInfoProvider
) : ReminderService {

    private val alarmManager get() = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    override fun schedule(session: Session, leadTime: Duration) {
        val requestCode = session.uuid.toIntOrNull() ?: return
        // a session already over rings no more
        if (session.startTime.plus(config.sessionDuration).toInstant().toEpochMilli() < System.currentTimeMillis()) {
            return
        }
        val intent = Intent(context, RemindersAlarmReceiver::class.java)
            .putExtra("requestCode", requestCode)
            .putExtra("title", appNameProvider.getAppInfo().event?.title)
            .putExtra("subtitle", semantics.getMessage(context, session, leadTime))
            .putExtra("deeplink", semantics.getDeeplink(session))
        val triggerAt = session.startTime.minus(leadTime).toInstant().toEpochMilli()
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(requestCode, intent))
    }

    override fun cancel(requestCode: Int) {
        alarmManager.cancel(pendingIntent(requestCode, Intent(context, RemindersAlarmReceiver::class.java)))
    }

    /** The same request code and receiver give the same PendingIntent, so a later one replaces or cancels it. */
    private fun pendingIntent(requestCode: Int, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
