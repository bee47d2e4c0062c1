package dk.sylazo.saudiaramco

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

// What the sign-up and login tests do on their screens, as a user would.

/** Opens the app as a launcher does; returns the splash and the intent it routes to. */
fun launchApp(): Pair<SplashScreenActivity, Intent> {
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
    ShadowLooper.idleMainLooper(SplashScreenActivity.INTRO_DURATION, TimeUnit.MILLISECONDS)
    return splash to shadowOf(splash).nextStartedActivity
}

/** Like waitFor, but lets the clock run too, so animations and delayed steps finish. */
fun AppTest.until(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) =
    waitFor(what, timeoutMs) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); condition() }

/** The backend goes away: the app keeps its address, so every request fails at once. */
fun AppTest.serverGone() {
    server.stop()
    System.setProperty("saudiaramco.api.url", server.baseUrl)
}

/**
 * Waits, without running the main looper, until the server has answered [request] (the start of a
 * requestLog line) more than [after] times and the answer waits on the main looper.
 */
fun AppTest.awaitAnswer(request: String, after: Int = 0) {
    val end = System.currentTimeMillis() + 10_000
    while (server.requestLog.count { it.startsWith(request) } <= after || shadowOf(Looper.getMainLooper()).isIdle) {
        if (System.currentTimeMillis() > end) fail("timed out waiting for the answer to $request")
        Thread.sleep(10)
    }
}

/** Lets the app handle the server's answer to [request], as it gets it after a screen was left. */
fun AppTest.answered(request: String) {
    awaitAnswer(request)
    ShadowLooper.idleMainLooper()
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.tap(id: Int) {
    findViewById<View>(id).performClick()
}

fun Activity.type(id: Int, text: String) = findViewById<AuthTextInputLayout>(id).editText!!.setText(text)

/** The error shown under a field, or null. */
fun Activity.errorOn(id: Int): String? =
    (findViewById<AuthTextInputLayout>(id).getChildAt(2) as TextView).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

/** The text of the last AppMessages toast. */
fun lastMessage(): String? = ShadowToast.getLatestToast()?.view?.let { view ->
    listOf(R.id.toastErrorText, R.id.toastSuccessText, R.id.toastInfoText).firstNotNullOfOrNull { view.findViewById<TextView>(it) }?.text?.toString()
}
