// Stands in for Firebase Cloud Messaging: the device token (one per process), the messaging service
// base class and the message it receives.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /** This device's registration token. */
    val token: Task<String>
        get() = Tasks.forResult(TOKEN)

    companion object {
        private val TOKEN = UUID.randomUUID().toString().replace("-", "") + ":" + UUID.randomUUID().toString().replace("-", "")
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

/** A received message: its data payload (e.g. title, body, articleUrl, badge). */
class RemoteMessage(val data: Map<String, String>)

/** Base of the app's messaging service; messages and new tokens arrive through the two callbacks. */
open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
