/*
 * Drives MessagingService by hand under Robolectric, calling its message and token callbacks
 * directly and then checking what they left in the shadowed system services and on the stub
 * server. The first test follows one push through several stages: the notification and badge
 * broadcast, the tap intent, and MainActivity's web view. It then sends two more pushes to the
 * same service instance. The second test logs a user in before the token arrives, so the stub can
 * pair the token with that user's email.
 */
package dk.sylazo.saudiaramco

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.IntentFilter
import com.google.firebase.messaging.RemoteMessage
import dk.sylazo.saudiaramco.services.MessagingService
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.fragments.TabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.Device

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest : AppTest() {
    @Test
    fun aPushMessageNotifiesSetsTheBadgeAndBroadcastsTheArticle() {
        // A launcher that takes badge counts, as ShortcutBadger looks for one on Android 8+
        val launcher = ComponentName("com.example.launcher", "com.example.launcher.BadgeReceiver")
        // Registering a receiver with the badge-update filter gives the package manager a launcher
        // to resolve; the badge broadcast is later expected to be addressed to this package.
        shadowOf(context.packageManager).addReceiverIfNotPresent(launcher)
        shadowOf(context.packageManager).addIntentFilterForReceiver(launcher, IntentFilter("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE"))
        val article = "${server.baseUrl}articles/solar-field"
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // Every field in the data map is a string, so the badge arrives as "3" and is expected
        // back as the integer 3 on the notification and on the badge intent.
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Solar", "body" to "A new field", "badge" to "3", "articleUrl" to article)))
        ShadowLooper.idleMainLooper() // the broadcast arrives before the user can tap

        val notifications = context.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel("AramcoLIFE"))
        // 2020 is the id the service posts under; the later pushes are read back from the same id,
        // so each new message replaces the shown one.
        val notification = shadowOf(notifications).getNotification(2020)
        assertEquals("AramcoLIFE", notification.channelId)
        assertEquals("Solar", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("A new field", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(3, notification.number)

        val broadcasts = shadowOf(context).broadcastIntents
        // single fails when the badge broadcast is missing or sent twice, so one push must send
        // exactly one badge update.
        val badge = broadcasts.single { it.action == "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE" }
        assertEquals(launcher.packageName, badge.`package`)
        assertEquals(3, badge.getIntExtra("badge_count", 0))
        assertEquals(article, broadcasts.single { it.action == "openArticle" }.getStringExtra("articleUrl"))

        // Tapping the notification opens the main screen on the article
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertTrue(tap.getBooleanExtra("pushNotification", false))
        // setup runs create, start and resume with the tap intent, so the activity handles the
        // push extras as on a real tap.
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        // Null while the content container holds no TabFragment, so the waits keep polling instead
        // of failing on a cast.
        fun shownUrl() = (main.supportFragmentManager.findFragmentById(R.id.contentContainer) as? TabFragment)?.let { shadowOf(it.binding.webView).lastLoadedUrl }
        waitFor("the article") { shownUrl() == article }
        // Back from the article shows the first page under it
        main.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        // pages/for-you is the stub page expected under the pushed article once back is pressed.
        assertEquals("${server.baseUrl}pages/for-you", shownUrl())

        // A second message's notification opens its own article
        val second = "${server.baseUrl}articles/garden-harvest"
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Garden", "body" to "Harvest", "badge" to "4", "articleUrl" to second)))
        // The second article must be in the notification's pending intent, so the tap intent is
        // rebuilt for each message.
        assertEquals(second, shadowOf(shadowOf(notifications).getNotification(2020).contentIntent).savedIntent.getStringExtra("articleUrl"))
        // A message without a badge count is shown too
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Wildlife", "body" to "Survey", "articleUrl" to article)))
        // With no badge key in the map the service still posts under the same id, shown by the
        // title changing to Wildlife.
        assertEquals("Wildlife", shadowOf(notifications).getNotification(2020).extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun aNewTokenIsSavedAtTheStub() {
        // Logging in first gives the stub an account whose email the saved device record carries.
        val user = logIn()
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("device-token-1")
        // The token reaches the stub asynchronously, so the test polls the stub's list instead of
        // reading it at once.
        waitFor("the device info") { server.deviceInfos.isNotEmpty() }
        // Comparing with a one-element list checks that exactly one device was saved, with this
        // token and the logged-in email.
        assertEquals(listOf(Device("device-token-1", user.email)), server.deviceInfos)
    }
}
