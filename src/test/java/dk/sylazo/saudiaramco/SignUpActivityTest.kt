/*
 * Drives the sign-up flow end to end in Robolectric against the test server from AppTest, from the
 * first launch through names, email, password, the mailed confirmation and the topic choice. Small
 * extension helpers on SignUpActivity each fill one screen, tap on and wait until a view of the
 * next screen exists, so they must be called in order: toNames, toEmail, toPassword,
 * toConfirmation. Tests then act on the server by clicking the mailed link, going offline or
 * holding a login. They check what the screens, the stored settings and the server accounts end up
 * with, including after cancels and restarts partway through.
 */
package dk.sylazo.saudiaramco

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SignUpActivityTest : AppTest() {
    /**
     * Address every test signs up with; toPassword types it, and the server lookups (tokensOf,
     * account, clickLastLink) use it to find the same account.
     */
    private val email = "new@example.com"

    /** Opens the app and follows it to the sign-up's first screen. */
    private fun openSignUp(): ActivityController<SignUpActivity> {
        // launchApp returns a pair whose second item is the intent the splash started; on a first
        // open it must name SignUpActivity before the activity is built from it.
        val intent = launchApp().second
        assertEquals(SignUpActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup()
        // The button label serves as a sign that the sign-up's texts are loaded before any tap.
        until("the sign-up texts") { controller.get().text(R.id.letsGoButton) == "Get started" }
        return controller
    }

    private fun SignUpActivity.toNames() {
        // Each step helper returns only once a view from the next screen exists, so the following
        // helper finds its fields.
        tap(R.id.letsGoButton)
        until("the name screen") { findViewById<View>(R.id.userFullname) != null }
    }

    private fun SignUpActivity.toEmail() {
        type(R.id.userFullname, "Nora")
        type(R.id.lastName, "Hill")
        tap(R.id.continueBtn)
        until("the email screen") { findViewById<View>(R.id.emailField) != null }
    }

    private fun SignUpActivity.toPassword() {
        type(R.id.emailField, email)
        tap(R.id.continueBtn)
        until("the password screen") { findViewById<View>(R.id.passwordField) != null }
    }

    private fun SignUpActivity.toConfirmation() {
        type(R.id.passwordField, "password1")
        // The terms box is set directly rather than tapped; the create button reads it, as the
        // terms error in eachScreenChecksItsInput shows.
        findViewById<CheckBox>(R.id.termsCheckBox).isChecked = true
        tap(R.id.createAccountBtn)
        until("the confirmation screen") { findViewById<View>(R.id.cancelSignup) != null }
    }

    /**
     * Only rows the RecyclerView has laid out as children are read, so the list holds the attached
     * topic buttons, not every item in the adapter.
     */
    private fun SignUpActivity.topicButtons(): List<Button> {
        val list = findViewById<RecyclerView>(R.id.topicsRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.selectTopicButton) }
    }

    /** A slow drag to the right, past a quarter of the wave at the bottom of the topics, then release. */
    private fun SignUpActivity.dragWave() {
        val wave = findViewById<View>(R.id.waveLayout)
        // The wave draws itself, which places its label inside it
        val label = (wave as ViewGroup).getChildAt(1)
        // Drawing the whole root view onto a throwaway bitmap runs the wave's draw pass, which
        // must happen before the label's y can be checked against the wave's height.
        wave.rootView.draw(Canvas(Bitmap.createBitmap(wave.rootView.width, wave.rootView.height, Bitmap.Config.ARGB_8888)))
        assertTrue(label.y >= 0 && label.y + label.height <= wave.height)
        // Worked path: down at x 10, four moves of 150 px, 200 ms apart, reach x 160, 310, 460 and
        // 610, and the up lands at 610 at 1000 ms, a 600 px drag over one second. Idling the main
        // looper 200 ms after each move keeps its clock in step with the events' times.
        val t = SystemClock.uptimeMillis()
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        for (step in 1..4) {
            wave.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 200L, MotionEvent.ACTION_MOVE, 10f + step * 150f, 10f, 0))
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        }
        wave.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 610f, 10f, 0))
    }

    @Test
    fun signUpFromTheFirstOpenEndsLoggedInWithTopics() {
        // Unlike openSignUp, this keeps the splash from the pair so it can be handed the sign-up's
        // result at the end.
        val (splash, intent) = launchApp()
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, intent).setup().get()
        until("the sign-up texts") { signUp.text(R.id.letsGoButton) == "Get started" }
        assertTrue(signUp.findViewById<Button>(R.id.englishCheckButton).isSelected)
        assertEquals("English", signUp.text(R.id.englishCheckButton))
        signUp.toNames()
        signUp.toEmail()
        signUp.toPassword()
        signUp.toConfirmation()
        // After the create tap, the pending user is stored locally with the typed address, and the
        // confirmation text names it.
        assertEquals(email, Utils.retrieveSignupUser(context)!!.email)
        assertTrue(signUp.text(R.id.textView).contains(email))
        // The confirmation screen polls checkverified; the link is clicked only once a first poll
        // has been seen.
        waitFor("a first check") { server.requestLog.any { it.startsWith("POST /v1/membership/checkverified") } }

        server.clickLastLink(email)
        // Checks come five seconds apart (see the cancel test), so this wait allows 15 seconds and
        // needs more than one topic row laid out.
        until("the topics", 15_000) { signUp.findViewById<View>(R.id.topicsRecyclerView) != null && signUp.topicButtons().size > 1 }
        val user = Settings(context).getObject("user", AppUser::class.java)!!
        // The stored token must be one the server issued for this address, and the stored user
        // keeps the typed password and names.
        assertTrue(user.token in server.tokensOf(email))
        assertEquals(listOf(email, "password1", "Nora", "Hill"), listOf(user.email, user.password, user.firstName, user.lastName))
        // A rebind (a data refresh) leaves each row where it was
        val topics = signUp.findViewById<RecyclerView>(R.id.topicsRecyclerView)
        // Row x positions are recorded, a full rebind is forced and the looper idled, and the
        // positions must then match exactly.
        val places = (0 until topics.childCount).map { topics.getChildAt(it).x }
        topics.adapter!!.notifyDataSetChanged()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(places, (0 until topics.childCount).map { topics.getChildAt(it).x })

        // The first two rows are chosen; the server must then hold them as energy and community,
        // in that order.
        signUp.topicButtons().take(2).forEach { it.performClick() }
        signUp.dragWave()
        // The drag saves the choice, then the activity finishes with RESULT_OK and the flow state
        // is LoggedIn.
        until("the topics saved and the sign-up closed") { signUp.isFinishing }
        assertEquals(listOf("energy", "community"), server.account(email)!!.topics)
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        assertEquals(Utils.Companion.UserFlowState.LoggedIn, Utils.userFlowState(context))

        // Feeding RESULT_OK back to the splash for the same intent makes it start MainActivity.
        shadowOf(splash).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachScreenChecksItsInput() {
        val signUp = openSignUp().get()
        signUp.toNames()
        for (field in listOf(R.id.userFullname, R.id.lastName)) {
            // Both name fields take text with capitalised words and no suggestions.
            assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                signUp.findViewById<AuthTextInputLayout>(field).editText!!.inputType)
        }
        // With both names empty, only the first-name error is expected; with the first name
        // filled, the last-name error follows, so checks run in field order.
        signUp.tap(R.id.continueBtn)
        assertEquals("Please enter your first name", signUp.errorOn(R.id.userFullname))
        signUp.type(R.id.userFullname, "Nora")
        signUp.tap(R.id.continueBtn)
        assertEquals("Please enter your last name", signUp.errorOn(R.id.lastName))

        signUp.toEmail()
        // An address with no dot after the at sign is rejected.
        signUp.type(R.id.emailField, "nora@example")
        signUp.tap(R.id.continueBtn)
        assertEquals("Please enter a valid email address", signUp.errorOn(R.id.emailField))

        signUp.toPassword()
        // A valid password with the terms unticked gets the terms error; with the box ticked, five
        // characters fall under the eight-character minimum.
        signUp.type(R.id.passwordField, "password1")
        signUp.tap(R.id.createAccountBtn)
        assertEquals("Please accept the terms and conditions", signUp.text(R.id.termsErrorTextView))
        signUp.findViewById<CheckBox>(R.id.termsCheckBox).isChecked = true
        signUp.type(R.id.passwordField, "short")
        signUp.tap(R.id.createAccountBtn)
        assertEquals("Please enter a password of at least 8 characters", signUp.errorOn(R.id.passwordField))
        // An always-true condition, just before confirming that none of the rejected submissions
        // created an account on the server.
        until("a moment") { true }
        assertTrue(server.accounts.isEmpty())
    }

    @Test
    fun topicsThatAreNotSavedComeBackToChooseOrSkip() {
        val signUp = openSignUp().get()
        signUp.apply { toNames(); toEmail(); toPassword(); toConfirmation() }
        server.clickLastLink(email)
        until("the topics", 15_000) { signUp.findViewById<View>(R.id.topicsRecyclerView) != null && signUp.topicButtons().size > 1 }
        // The list and the skip button are captured so their alpha and translation can be checked
        // after each drag.
        val shown = listOf(R.id.topicsRecyclerView, R.id.skipButton).map { signUp.findViewById<View>(it) }
        // A topic chosen and unchosen again leaves nothing to save
        signUp.topicButtons().first().apply { performClick(); performClick() }
        signUp.dragWave()
        // Three seconds after a drag with nothing to save, both views must be fully opaque and
        // unshifted again.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(shown.all { it.alpha == 1f && it.translationX == 0f })

        // With the server gone, a real selection fails to save; earlier toasts are cleared first
        // so the awaited message comes from this failure.
        serverGone()
        ShadowToast.reset()
        signUp.topicButtons().first().performClick()
        signUp.dragWave()
        until("the failure shown and the topics back") { lastMessage() != null && shown.all { it.alpha == 1f && it.translationX == 0f } }
        signUp.tap(R.id.skipButton)
        until("the sign-up closed") { signUp.isFinishing }
    }

    @Test
    fun aCheckThatFailsAfterTheCancelIsDropped() {
        val controller = openSignUp()
        val signUp = controller.get()
        signUp.apply { toNames(); toEmail(); toPassword(); toConfirmation() }
        serverGone()
        // Waits until the confirmation fragment has logged a failed check under that tag before
        // cancelling.
        until("a failed check") { ShadowLog.getLogsForTag("[SignUpEmailConfirmationFragment:checkEmailConfirmed:error]:").isNotEmpty() }
        signUp.tap(R.id.cancelSignup)
        until("the sign-up closed") { signUp.isFinishing }
        // The next check, five seconds after the last, goes out before the screen is gone and fails after
        Thread.sleep(6_000)
        // The final idle runs whatever the late check posted; the test has no assertion and passes
        // only if nothing throws.
        controller.pause().stop().destroy()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aLoginAnsweredAfterTheCancelIsDropped() {
        val controller = openSignUp()
        val signUp = controller.get()
        signUp.apply { toNames(); toEmail(); toPassword(); toConfirmation() }
        val check = "POST /v1/membership/checkverified"
        waitFor("a first check") { server.requestLog.any { it.startsWith(check) } }
        server.clickLastLink(email)
        // The next check finds the address verified, and its answer sends the login, which the server holds
        awaitAnswer(check, after = server.requestLog.count { it.startsWith(check) })
        // Cancel and teardown run while this thread holds the server object's monitor; only after
        // the block is the login's answer awaited.
        synchronized(server) {
            ShadowLooper.idleMainLooper()
            signUp.tap(R.id.cancelSignup)
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            controller.pause().stop().destroy()
        }
        answered("POST /v1/tokenauth/authenticate")
    }

    @Test
    @Config(qualifiers = "ar")
    fun inArabicOnlyTheEyeShowsThePassword() {
        val signUp = openSignUp().get()
        signUp.apply { toNames(); toEmail(); toPassword() }
        val field = signUp.findViewById<AuthTextInputLayout>(R.id.passwordField).editText!!
        // Each call sends only an ACTION_UP at x, with y 10 and zero times.
        fun release(x: Float) = field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        // In the text, just past the eye at its left
        release(field.totalPaddingLeft + 20f)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, field.inputType)
        release(field.totalPaddingLeft / 2f)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.inputType)
    }

    @Test
    fun anAddressWithAnAccountOpensLogin() {
        // The server already holds a verified account for this address.
        server.addVerifiedUser(email, "password1", "Nora", "Hill")
        val signUp = openSignUp().get()
        signUp.toNames()
        signUp.toEmail()
        // The address is typed here rather than through toPassword, which would wait for a
        // password screen that never comes.
        signUp.type(R.id.emailField, email)
        signUp.tap(R.id.continueBtn)
        until("login") { signUp.isFinishing }
        assertEquals("You already have an account. Please log in.", lastMessage())
        assertEquals(LoginActivity::class.java.name, shadowOf(signUp).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRestartWhileConfirmationIsPendingResumesThere() {
        val first = openSignUp()
        first.get().apply { toNames(); toEmail(); toPassword(); toConfirmation() }
        first.get().tap(R.id.resendEmail)
        // The resend makes this address's second mail in the outbox; the wait also needs touches
        // allowed again before going on.
        until("the mail sent again") { server.outbox.count { it.to == email } == 2 && TouchInhibitionManager.instance.isTouchAllowed() }
        assertEquals("Email sent", lastMessage())
        first.pause().stop().destroy()
        // After destroy, checkShouldGoTo still answers goToEmailConfirmation, so the pending state
        // outlives the activity.
        assertEquals("goToEmailConfirmation", first.get().checkShouldGoTo())

        // A fresh launch opens the confirmation screen directly, with the same address.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, launchApp().second).setup().get()
        until("the confirmation screen") { signUp.findViewById<View>(R.id.cancelSignup) != null }
        assertTrue(signUp.text(R.id.textView).contains(email))
        server.clickLastLink(email)
        // The topics screen is recognised here by the Skip button's label.
        until("the topics", 15_000) { signUp.findViewById<View>(R.id.skipButton) != null && signUp.text(R.id.skipButton) == "Skip" }
        assertTrue(Settings(context).getObject("user", AppUser::class.java)!!.token in server.tokensOf(email))
        signUp.tap(R.id.skipButton)
        until("the sign-up closed") { signUp.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).resultCode)
        // Skipping saves no topics, so the account's topics stay null.
        assertNull(server.account(email)!!.topics)
    }

    @Test
    fun cancelForgetsThePendingSignUp() {
        val controller = openSignUp()
        val signUp = controller.get()
        signUp.apply { toNames(); toEmail(); toPassword(); toConfirmation() }
        signUp.tap(R.id.cancelSignup)
        until("the sign-up closed") { signUp.isFinishing }
        controller.pause().stop().destroy()
        // Cancelling clears both the waiting-for-verification flag and the stored sign-up user.
        assertFalse(Utils.isWaitingForVerification(context))
        assertNull(Utils.retrieveSignupUser(context))

        // The address was never confirmed, so it can be signed up again
        openSignUp().get().apply { toNames(); toEmail(); toPassword(); toConfirmation() }
    }
}
