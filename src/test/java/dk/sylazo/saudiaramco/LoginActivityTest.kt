/*
 * Robolectric tests run the login screen against the server: launch from the splash, input checks
 * and a wrong password. They also cover a failed load of the screen's texts, leaving while a login
 * is pending, the forgot password mail and biometric login with a stored user. A test types into
 * the AuthTextInputLayout fields and taps buttons. It then waits on what the screen, the toasts,
 * the stored settings or the server's logs show. openLogin and toForgotPassword wait for the
 * screen's texts first, because the buttons only act once those have loaded.
 */
package dk.sylazo.saudiaramco

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.provider.Settings.ACTION_BIOMETRIC_ENROLL
import android.text.InputType
import com.google.firebase.messaging.FirebaseMessaging
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : AppTest() {
    private val email = "ann@example.com"

    private fun openLogin(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(context, LoginActivity::class.java)).setup().get()
        // The button label comes with the texts the screen loads.
        // withoutTheLoginTextsTheButtonsShowAnError shows what the buttons do before the texts
        // load.
        until("the login texts") { login.text(R.id.loginButton) == "Log in" }
        return login
    }

    private fun LoginActivity.toForgotPassword() {
        tap(R.id.forgotPasswordButton)
        // Before the forgot password screen appears, findViewById returns null for sendLinkButton.
        until("the forgot password screen") { findViewById<android.view.View>(R.id.sendLinkButton) != null }
    }

    @Test
    fun loginFromTheStartStoresTheTokenAndTheDevice() {
        server.addVerifiedUser(email, "password1", "Ann", "Lee")
        // With the opened flag set and no token, the splash sends the user to login instead of the
        // first-open flow.
        Utils.setHasOpenedAppBefore(context, true)
        val (splash, intent) = launchApp()
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The login is built from the splash's own intent, so its result can be handed back to the
        // splash further down.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        until("the login texts") { login.text(R.id.loginButton) == "Log in" }
        assertEquals("Forgot your password?", login.text(R.id.forgotPasswordButton))

        login.type(R.id.emailField, email)
        login.type(R.id.passwordField, "password1")
        login.tap(R.id.loginButton)
        until("the login closed") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        val user = Settings(context).getObject("user", AppUser::class.java)!!
        // The stored token is one the server issued for this email. The email and password are
        // stored as well.
        assertTrue(user.token in server.tokensOf(email))
        assertEquals(listOf(email, "password1"), listOf(user.email, user.password))
        // The login call must come before the token authentication call in the server's request
        // log.
        assertTrue(server.requestLog.indexOfFirst { it.startsWith("POST /v1/membership/login ") } <
            server.requestLog.indexOfFirst { it.startsWith("POST /v1/tokenauth/authenticate ") })
        val device = FirebaseMessaging.getInstance().token.result
        // The device registration carries the token taken from FirebaseMessaging. It is waited
        // for, because it may arrive after the login has closed.
        waitFor("the device info") { server.deviceInfos.any { it.deviceToken == device && it.email == email } }

        // Handing the OK result back to the splash makes it go on to MainActivity.
        shadowOf(splash).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun inputIsCheckedAndAWrongPasswordLeavesTheButtonUsable() {
        server.addVerifiedUser(email, "password1", "Ann", "Lee")
        val login = openLogin()
        login.tap(R.id.loginButton)
        // Each tap reports only the first problem: an empty email, then an empty password, then
        // the malformed email once both fields are filled.
        assertEquals("Please enter your email address", login.errorOn(R.id.emailField))
        login.type(R.id.emailField, "ann")
        login.tap(R.id.loginButton)
        assertEquals("Please enter your password", login.errorOn(R.id.passwordField))
        login.type(R.id.passwordField, "wrong-password")
        login.tap(R.id.loginButton)
        assertEquals("Please enter a valid email address", login.errorOn(R.id.emailField))

        login.type(R.id.emailField, email)
        login.tap(R.id.loginButton)
        // A refused login shows the server's message, releases touch, keeps the screen open and
        // stores no token.
        until("the refusal") { lastMessage() == "Wrong email or password" }
        assertTrue(TouchInhibitionManager.instance.isTouchAllowed())
        assertFalse(login.isFinishing)
        assertNull(Settings(context).getObject("user", AppUser::class.java)?.token)

        login.tap(R.id.createAccountButton)
        // Create account starts signup and finishes the login screen.
        assertEquals(SignUpActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(login.isFinishing)
    }

    @Test
    fun withoutTheLoginTextsTheButtonsShowAnError() {
        // With the server unreachable, the texts request fails. The buttons must then answer with
        // a generic error and leave touch allowed.
        serverGone()
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(context, LoginActivity::class.java)).setup().get()
        // The logged failure marks the moment the texts request has given up.
        until("the texts failed") { ShadowLog.getLogsForTag("[LoginInputFragment:onFailure:error]").isNotEmpty() }
        login.tap(R.id.loginButton)
        assertEquals("Error", lastMessage())
        // Clearing the toasts makes sure the second message comes from the second tap.
        ShadowToast.reset()
        login.tap(R.id.forgotPasswordButton)
        assertEquals("Error", lastMessage())
        assertTrue(TouchInhibitionManager.instance.isTouchAllowed())
    }

    @Test
    fun leavingWhileTheLoginIsPendingDropsItsAnswer() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java, Intent(context, LoginActivity::class.java)).setup()
        val login = controller.get()
        until("the login texts") { login.text(R.id.loginButton) == "Log in" }
        login.type(R.id.emailField, email)
        login.type(R.id.passwordField, "password1")
        // The server goes away only after the texts have loaded, so it is the login request that
        // fails.
        serverGone()
        login.tap(R.id.loginButton)
        controller.pause().stop().destroy()
        // The failure arrives after the activity is destroyed, and it must still release touch.
        until("the failed login answered") { TouchInhibitionManager.instance.isTouchAllowed() }
    }

    @Test
    fun forgotPasswordSendsTheLinkAndSendsItAgain() {
        server.addVerifiedUser(email, "password1", "Ann", "Lee")
        val login = openLogin()
        login.toForgotPassword()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            login.findViewById<AuthTextInputLayout>(R.id.emailField).editText!!.inputType)
        login.type(R.id.emailField, email)
        login.tap(R.id.sendLinkButton)
        until("the link sent screen") { login.findViewById<android.view.View>(R.id.resendLink) != null }
        assertEquals("Email sent", lastMessage())
        assertTrue(login.text(R.id.titleTextArea).contains(email))
        // Exactly one reset mail has gone to this address so far.
        assertEquals(1, server.outbox.count { it.to == email && it.link.contains("/mail/reset") })

        login.tap(R.id.resendLink)
        // Resending adds a second mail and releases touch again.
        until("the second mail") { server.outbox.count { it.to == email } == 2 && TouchInhibitionManager.instance.isTouchAllowed() }
    }

    @Test
    fun biometricsOfferEnrolmentAndLogInWithTheStoredUser() {
        server.addVerifiedUser(email, "password1", "Ann", "Lee")
        // As a log out leaves it
        Settings(context).putObject("user", AppUser(email = email, password = "password1"))
        Utils.setIsLoggedOut(context, true)
        // The shadow of the system BiometricManager, used to set what canAuthenticate reports.
        val biometrics = Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java))
        // The shadow answers canAuthenticate with the "type" it is given when that is no authenticator
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        val first = openLogin()
        first.toForgotPassword()
        // With no biometrics enrolled, the tap in toForgotPassword starts the enrolment settings
        // and shows no prompt.
        assertEquals(ACTION_BIOMETRIC_ENROLL, shadowOf(first).nextStartedActivity.action)
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())

        // With strong biometrics available, the same tap opens a prompt. A successful check logs
        // in with the stored email and password.
        biometrics.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG)
        val login = openLogin()
        login.toForgotPassword()
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        until("the login closed") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(Settings(context).getObject("user", AppUser::class.java)!!.token in server.tokensOf(email))
        // A biometric login clears the logged-out flag.
        assertFalse(Utils.isLoggedOut(context))
    }
}
