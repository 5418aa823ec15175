package com.app.reminders.feature.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Registers a notification channel with the system (API 26 and up); registering an existing id
 * again only updates its name and description.
 */
object NotificationChannelHelper {
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(context: Context, channelId: String, channelName: String, channelDescription: String) {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        channel.description = channelDescription
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }
}
