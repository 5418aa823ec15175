package app.common.reminders.feature.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.selbero.azimov.Loader
import com.selbero.azimov.R

/**
 * Posts a reminder's notification on the reminders channel. Tapping it starts the app at its
 * link, and the app then removes the notification.
 */
object ReminderNotifier {

    private const val CHANNEL_ID = "com.pritelor.reminders"

    fun show(context: Context, requestCode: Int, title: String, subtitle: String, uri: Uri) {
        // Loader passes the "navigation" link on to the main window and cancels the notification by its id
        val intent = Intent(context, Loader::class.java)
            .putExtra("navigation", uri)
            .putExtra("com.selbero.azimov.constants.NOTIFICATION_ID", requestCode)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val contentIntent = PendingIntent.getActivity(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_reminder_notification)
            .setContentTitle(title)
            .setContentText(subtitle)
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(requestCode, notification)
    }
}
