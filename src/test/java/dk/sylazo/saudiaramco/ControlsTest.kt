/*
 * Tests the app's custom controls one at a time in a bare AppCompatActivity or the splash screen,
 * without a server. Fragment controls go through host, which commits them into the activity's
 * content view and runs the looper before the test pokes them. Video tests give every media source
 * a 60,000 ms duration and advance Robolectric's clock to move playback, while the scrubber test
 * also waits in real time for a background thread. Media player static state is reset after each
 * test so providers and listeners do not carry over.
 */
package dk.sylazo.saudiaramco

import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity
import dk.sylazo.saudiaramco.ui.controls.VideoView
import dk.sylazo.saudiaramco.ui.controls.buttons.CheckButtonFragment
import dk.sylazo.saudiaramco.ui.controls.buttons.RadioStationButton
import dk.sylazo.saudiaramco.ui.controls.textfields.UnderlineTextFieldFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The controls' own behaviour: check button, station button, underlined password field, video progress. */
@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    /**
     * Clears the media info provider and create listener the video tests install.
     */
    @After
    fun forgetMedia() = ShadowMediaPlayer.resetStaticState()

    /**
     * The fragment is committed at once with commitNow and the looper run, so its view exists when
     * host returns.
     */
    private fun <T : Fragment> host(fragment: T): T {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    @Test
    fun checkButtonTogglesOnEachTap() {
        // Each tap flips isSelected, and the title set on the fragment is the button's text.
        val button = host(CheckButtonFragment.newInstance())
        button.title = "English"
        button.checkBtn.performClick()
        assertTrue(button.isSelected)
        button.checkBtn.performClick()
        assertFalse(button.isSelected)
        assertEquals("English", button.checkBtn.text.toString())
    }

    @Test
    fun firstStationButtonOpensChosen() {
        val locale = Locale.getDefault()
        // Arabic is set as default before the button is created so it lays out right to left; the
        // finally restores the old locale for later tests.
        Locale.setDefault(Locale("ar"))
        try {
            // In Arabic the chosen first button is 200dp wide, 90dp in
            val button = host(RadioStationButton.newInstance(0, true)).requireView()
            // One second of clock lets the opening animation reach its end values.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            val dp = button.resources.displayMetrics.density
            assertEquals((200 * dp).toInt(), button.layoutParams.width)
            assertEquals(90 * dp, button.x)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun passwordFieldShowsAndHidesItsTextFromTheEye() {
        val field = host(UnderlineTextFieldFragment.newInstance(true, "", "Password")).requireView()
            .findViewById<EditText>(R.id.underlineTextField)
        // Starts hidden: plain text with the password variation.
        val password = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        assertEquals(password, field.inputType)
        // Only an ACTION_UP at the given x and y 1 is sent; the default x is the field's right
        // edge, where the eye sits left to right.
        fun tapEye(x: Int = field.width) {
            val t = SystemClock.uptimeMillis()
            field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x.toFloat(), 1f, 0))
        }
        tapEye()
        // A tap on the eye switches to the visible-password variation, and a second tap switches
        // back.
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.inputType)
        tapEye()
        assertEquals(password, field.inputType)
        // Right to left, as in Arabic, the eye is on the left
        field.layoutDirection = View.LAYOUT_DIRECTION_RTL
        // In right to left the tap at x 0 finds the eye.
        tapEye(0)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.inputType)
    }

    @Test
    fun introVideoReportsItsProgress() {
        // A 60,000 ms video with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val video = splash.findViewById<VideoView>(R.id.videoView)
        // Before load there is no progress.
        assertEquals(0F, video.getProgress())
        video.load()
        ShadowLooper.idleMainLooper()
        assertTrue(video.isPlaying())
        // 12,345 ms of a 60,000 ms video is 0.20575; the test expects 0.206.
        ShadowLooper.idleMainLooper(12_345, TimeUnit.MILLISECONDS)
        assertEquals(0.206F, video.getProgress())
    }

    @Test
    fun introVideoScrubberFollowsPlaybackAfterAPause() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val video = splash.findViewById<VideoView>(R.id.videoView)
        // A horizontal progress bar given to the video as its scrubber, read back as a percentage.
        val scrubber = ProgressBar(splash, null, android.R.attr.progressBarStyleHorizontal)
        video.setScrubber(scrubber)
        video.load()
        ShadowLooper.idleMainLooper()
        // The scrubber is moved from a background thread
        fun playUntil(percent: Int) {
            // 15,000 ms more is a quarter of the 60,000 ms video; the scrubber is then polled in
            // real time for up to two seconds.
            ShadowLooper.idleMainLooper(15_000, TimeUnit.MILLISECONDS)
            val end = System.currentTimeMillis() + 2_000
            while (scrubber.progress != percent && System.currentTimeMillis() < end) Thread.sleep(10)
            assertEquals(percent, scrubber.progress)
        }
        playUntil(25)
        video.togglePause()
        Thread.sleep(200) // the progress thread sees the pause and ends
        video.togglePause()
        // After the pause and resume, playback continues from 30,000 ms, so the scrubber reaches
        // 50 and its progress thread has started again.
        playUntil(50)
        // Stops playback so its progress thread does not outlive the test.
        video.stop()
    }

    @Test
    fun introVideoCanBeLeftWhileItPrepares() {
        // As on a device, a call the player's state does not allow throws
        ShadowMediaPlayer.setCreateListener { _, shadow -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT) }
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val video = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().findViewById<VideoView>(R.id.videoView)
        // Load starts preparing; the surface goes away before the looper lets preparation
        // complete.
        video.load()
        video.surfaceDestroyed(video.holder)
        // Leaving mid-preparation must not touch the player in a state that throws, and leaves the
        // video not playing.
        assertFalse(video.isPlaying())
    }
}
