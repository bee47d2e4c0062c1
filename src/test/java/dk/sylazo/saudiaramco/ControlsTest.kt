package dk.sylazo.saudiaramco

import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity
import dk.sylazo.saudiaramco.ui.controls.VideoView
import dk.sylazo.saudiaramco.ui.controls.buttons.CheckButtonFragment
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
import java.util.concurrent.TimeUnit

/** The controls' own behaviour: check button, underlined password field, video progress. */
@RunWith(RobolectricTestRunner::class)
class ControlsTest {
    @After
    fun forgetMedia() = ShadowMediaPlayer.resetStaticState()

    private fun <T : Fragment> host(fragment: T): T {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    @Test
    fun checkButtonTogglesOnEachTap() {
        val button = host(CheckButtonFragment.newInstance())
        button.title = "English"
        button.checkBtn.performClick()
        assertTrue(button.isSelected)
        button.checkBtn.performClick()
        assertFalse(button.isSelected)
        assertEquals("English", button.checkBtn.text.toString())
    }

    @Test
    fun passwordFieldShowsAndHidesItsTextFromTheEye() {
        val field = host(UnderlineTextFieldFragment.newInstance(true, "", "Password")).requireView()
            .findViewById<EditText>(R.id.underlineTextField)
        val password = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        assertEquals(password, field.inputType)
        fun tapEye() {
            val t = SystemClock.uptimeMillis()
            field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.right.toFloat(), 1f, 0))
        }
        tapEye()
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.inputType)
        tapEye()
        assertEquals(password, field.inputType)
    }

    @Test
    fun introVideoReportsItsProgress() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        val video = splash.findViewById<VideoView>(R.id.videoView)
        assertEquals(0F, video.getProgress())
        video.load()
        ShadowLooper.idleMainLooper()
        assertTrue(video.isPlaying())
        ShadowLooper.idleMainLooper(12_345, TimeUnit.MILLISECONDS)
        assertEquals(0.206F, video.getProgress())
    }
}
