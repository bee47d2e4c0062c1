/*
 * Handles Firebase Cloud Messaging events. An incoming data message becomes a high-priority
 * notification that opens MainActivity with the article URL, and a new registration token is
 * posted to the backend through saveDeviceInfo. showNotifications builds the notification, creates
 * its channel, posts it, sets the launcher badge count and sends an openArticle broadcast carrying
 * the same URL.
 */
package dk.sylazo.saudiaramco.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.ui.activities.MainActivity

import me.leolin.shortcutbadger.ShortcutBadger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

class MessagingService : FirebaseMessagingService() {

    companion object {
        /**
         * Every notification is posted under this one ID, so a new message replaces the one
         * already shown.
         */
        private const val NOTIFICATION_ID = 2020

    }

    /**
     * A missing title, body or articleUrl passes through as null; a missing badge counts as 0.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val title = remoteMessage.data["title"]
        val message = remoteMessage.data["body"]
        val articleUrl = remoteMessage.data["articleUrl"]
        // A badge of "5" gives 5, and toInt throws on text that is not an integer, so such a
        // message never reaches showNotifications.
        val badgecount = remoteMessage.data["badge"]?.toInt() ?: 0
        showNotifications(title, message, badgecount, articleUrl)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is wrapped in DeviceInfo and sent asynchronously, and enqueue returns at once.
        val call = API.webservice(applicationContext).saveDeviceInfo(
            Model.DeviceInfo(token)
        )
        call.enqueue(object : Callback<Any> {
            // Retrofit calls onResponse for HTTP error statuses too, so any server reply is logged
            // as updated.
            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                Log.i("DeviceInfo", "Updated DeviceInfo")
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                Log.e("DeviceInfo", "Cannot updated DeviceInfo")
            }
        })
    }

    private fun showNotifications(title: String?, message: String?, badgeNumber: Int, articleUrl: String?) {
        val mBuilder: NotificationCompat.Builder
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("pushNotification", true)
        intent.putExtra("articleUrl", articleUrl)
        // CLEAR_TOP closes activities above an existing MainActivity before the intent is
        // delivered.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this pending intent fire once. FLAG_UPDATE_CURRENT puts this message's
        // extras on it. FLAG_IMMUTABLE keeps its extras from being altered by whoever sends it.
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            intent, (PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )

        // The channel ID here must match the channel created below. The builder priority applies
        // on systems without channels, and the channel importance applies on systems with them.
        mBuilder = NotificationCompat.Builder(this, "AramcoLIFE")
            .setContentText(message)
            .setContentTitle(title)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
            .setCategory("Notifications")
            .setNumber(badgeNumber)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
            .setPriority(Notification.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(contentIntent)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose ID already exists does not reset the user's settings for it, so
        // rebuilding it on every message is harmless.
        val channel = NotificationChannel(
            "AramcoLIFE",
            "Notification",
            NotificationManager.IMPORTANCE_HIGH
        )
        // The channel exists before notify, so the notification finds its channel when posted.
        notificationManager.createNotificationChannel(channel)
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build())
        // The count is set to the message's value, not added to it, so a message without a badge
        // sets it to 0.
        ShortcutBadger.applyCount(this, badgeNumber)

        // Any receiver registered for openArticle gets the same URL, including when articleUrl is
        // null.
        val localIntent = Intent("openArticle")
        localIntent.putExtra("articleUrl", articleUrl)
        sendBroadcast(localIntent)
    }
}
