/*
 * Checks where SplashScreenActivity sends the user by building a fresh splash for each case,
 * running its intro delay on the main looper and reading the activity it started. Each case first
 * sets stored state: the opened-before flag, the saved user, the logged-out flag or the
 * language-change flag.
 */
package dk.sylazo.saudiaramco

import android.content.Intent
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {
    /**
     * Read each time from Robolectric's running application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    private fun routedTo(): Intent {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // The splash's INTRO_DURATION is run off on the main looper before the intent it started
        // is read.
        ShadowLooper.idleMainLooper(SplashScreenActivity.INTRO_DURATION, TimeUnit.MILLISECONDS)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstOpenGoesToSignUpAndIsRemembered() {
        assertEquals(SignUpActivity::class.java.name, routedTo().component!!.className)
        // The first open sets the flag, so later opens no longer take the first-open route.
        assertTrue(Utils.hasOpenedAppBefore(context))
    }

    @Test
    fun routesByUserFlowState() {
        Utils.setHasOpenedAppBefore(context, true)
        assertEquals(LoginActivity::class.java.name, routedTo().component!!.className)

        // A saved user with an email and no token counts as a pending confirmation.
        Settings(context).putObject("user", AppUser(email = "pending@example.com"))
        assertEquals(SignUpActivity::class.java.name, routedTo().component!!.className)

        // A token counts as logged in.
        Settings(context).putObject("user", AppUser(token = "t", email = "a@example.com"))
        assertEquals(MainActivity::class.java.name, routedTo().component!!.className)

        // Log out keeps the email and password for a fingerprint: not a pending confirmation
        Settings(context).putObject("user", AppUser(email = "a@example.com", password = "password1"))
        Utils.setIsLoggedOut(context, true)
        assertEquals(MainActivity::class.java.name, routedTo().component!!.className)

        // A language change on the sign-up restarts the app, which goes back to the sign-up once
        Utils.setHasChangedLanguageSignup(context, true)
        assertEquals(SignUpActivity::class.java.name, routedTo().component!!.className)
        // The stored user is unchanged, so after the one detour the route is Main again.
        assertEquals(MainActivity::class.java.name, routedTo().component!!.className)
    }
}
