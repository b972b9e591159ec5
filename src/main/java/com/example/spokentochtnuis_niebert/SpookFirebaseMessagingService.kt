package com.example.spokentochtnuis_niebert

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Handles incoming Firebase Cloud Messages (FCM).
 * Displays received messages as notifications.
 */
class SpookFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A message without a notification payload still shows a notification. It uses the title
     * "Spokentocht" and an empty body.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a notification payload.
        val title = remoteMessage.notification?.title ?: "Spokentocht"
        val body = remoteMessage.notification?.body ?: ""
        // The optional "screen" data entry is passed on as the "target_screen" extra. When it is
        // absent, no extra is set.
        val targetScreen = remoteMessage.data["screen"]

        sendNotification(title, body, targetScreen)
    }

    private fun sendNotification(title: String, messageBody: String, targetScreen: String?) {
        val intent = Intent(this, MainActivity::class.java).apply {
            // If MainActivity is already in the task, the activities above it are closed.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (targetScreen != null) {
                putExtra("target_screen", targetScreen)
            }
        }
        // Apps targeting Android 12 or later must state the mutability of a PendingIntent. Each
        // notification gets its own request code, so each keeps its own target screen.
        val pendingIntent = PendingIntent.getActivity(
            this, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val channelId = "spokentocht_notifications"
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.icoon_app_groen)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Create channel for Android O+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs for every message. Recreating an existing channel does not change its
            // importance.
            val channel = NotificationChannel(
                channelId,
                "Spokentocht Meldingen",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        // The ID is the current time in milliseconds, cut to 32 bits. Each notification gets its
        // own ID, so earlier ones are not replaced.
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }
}
