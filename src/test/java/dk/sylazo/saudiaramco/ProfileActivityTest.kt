/*
 * Exercises the profile screens against the stub server. Every test logs in, reaches
 * ProfileActivity, drives its buttons or child activities by clicks, and then checks the views,
 * the stub's account and the user stored in Settings. openProfile clears API.profileStart before
 * building the activity and waits until it is set again and the name is filled, so tests start
 * from a loaded profile. follow clicks a button, asserts which activity it started and builds that
 * activity from the started intent. Server round trips finish asynchronously, so results are
 * awaited with waitFor.
 */
package dk.sylazo.saudiaramco

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import dk.sylazo.saudiaramco.ui.activities.profile.PasswordEditActivity
import dk.sylazo.saudiaramco.ui.activities.profile.ProfileActivity
import dk.sylazo.saudiaramco.ui.activities.profile.ProfileEditActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest : AppTest() {
    /**
     * Returns the controller, not the activity, so a caller can pause and resume the profile
     * later.
     */
    private fun openProfile(): ActivityController<ProfileActivity> {
        // Clearing it first means the wait can only pass on a load started by this activity, not
        // one left from an earlier test.
        API.profileStart = null
        return Robolectric.buildActivity(ProfileActivity::class.java).setup().also { c ->
            waitFor("profile") { API.profileStart != null && c.get().text(R.id.fullName).isNotEmpty() }
        }
    }


    /**
     * An extension on the launching activity so calls chain from the screen in hand; fails when
     * the click starts any activity other than type.
     */
    private fun <T : Activity> Activity.follow(button: Int, type: Class<T>): T {
        findViewById<View>(button).performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each launch is read
        // once.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Reads the text from the error toast's custom view; getLatestToast is null until a toast is
     * shown, so call this only after waiting for one.
     */
    private fun toastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastErrorText).text.toString()

    /** The field's error label, or null when no error shows. */

    @Test
    fun profileFromMainShowsTheStubsDataAndTogglesSubscriptions() {
        // No login has run yet, so choosing the profile item must first start LoginActivity for a
        // result.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // onCreateOptionsMenu fills a RoboMenu, giving a real item to pass to
        // onOptionsItemSelected.
        val menu = RoboMenu(main).also { main.onCreateOptionsMenu(it) }
        main.onOptionsItemSelected(menu.findItem(R.id.menuProfile))
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)

        logIn()
        // Delivering RESULT_OK for the login request after logIn is what makes MainActivity go on
        // to start the profile.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ProfileActivity::class.java.name, intent.component!!.className)
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        // The full name is first and last name joined; the name edit test later expects Anna Lee
        // after changing Ann.
        waitFor("profile") { profile.text(R.id.fullName) == "Ann Lee" }
        assertEquals("ann@example.com", profile.text(R.id.email))

        val list = profile.findViewById<RecyclerView>(R.id.subscriptionList)
        // Rows appear at the next frame, which needs the looper clock to move on
        fun row(i: Int) = list.also { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) }.getChildAt(i)
        // Waiting for the third row makes sure at least three subscription rows are bound before
        // any row is read.
        waitFor("subscription rows") { row(2) != null }
        assertEquals("Weekly newsletter", row(0).findViewById<TextView>(R.id.subscriptionLabel).text)
        assertFalse(row(0).findViewById<CheckBox>(R.id.subscriptionCheckBox).isChecked)

        // The adapter is kept to detect the reload: after a toggle the screen sets a new adapter,
        // and the tick is only read from that one.
        val firstList = list.adapter
        row(0).findViewById<CheckBox>(R.id.subscriptionCheckBox).performClick()
        // weekly-news is the stub's key for the first row, Weekly newsletter.
        waitFor("subscribed") { server.account("ann@example.com")!!.subscriptions == setOf("weekly-news") }
        waitFor("reloaded as ticked") { list.adapter !== firstList && row(0)?.findViewById<CheckBox>(R.id.subscriptionCheckBox)?.isChecked == true }
        // Clicking the reloaded, ticked row again unsubscribes, leaving the account with no
        // subscriptions.
        row(0).findViewById<CheckBox>(R.id.subscriptionCheckBox).performClick()
        waitFor("unsubscribed") { server.account("ann@example.com")!!.subscriptions.isEmpty() }
    }

    @Test
    fun newNameIsSavedAndShown() {
        logIn()
        // The controller is kept so the profile can be paused and resumed after the edit screen
        // closes.
        val controller = openProfile()
        val edit = controller.get().follow(R.id.updateNameButton, ProfileEditActivity::class.java)
        val first = edit.findViewById<AuthTextInputLayout>(R.id.userFullname)
        assertEquals("Ann", first.editText!!.text.toString())
        first.editText!!.setText("Anna")
        edit.findViewById<View>(R.id.saveButton).performClick()
        // The edit activity finishing is the sign that the save completed.
        waitFor("saved") { edit.isFinishing }
        assertEquals("Anna", server.account("ann@example.com")!!.firstName)
        // The save must reach both the stub account and the user stored in Settings under the key
        // user.
        assertEquals("Anna", Settings(context).getObject("user", AppUser::class.java)!!.firstName)

        // The new full name only shows after a pause and resume, so the profile refreshes its data
        // on resume.
        controller.pause().resume()
        waitFor("new name shown") { controller.get().text(R.id.fullName) == "Anna Lee" }
    }

    @Test
    fun passwordChangeChecksItsFieldsAndOnlyTheNewOneLogsIn() {
        logIn()
        val edit = openProfile().get().follow(R.id.updatePasswordButton, PasswordEditActivity::class.java)
        // Destructuring follows the id list's order, so old, new and repeat each get their own
        // layout.
        val (old, new, repeat) = listOf(R.id.oldPassword, R.id.newPassword, R.id.repeatPassword).map { edit.findViewById<AuthTextInputLayout>(it) }
        // Sets all three fields on each call, so no value from an earlier attempt carries over,
        // then submits.
        fun save(o: String, n: String, r: String) {
            old.editText!!.setText(o); new.editText!!.setText(n); repeat.editText!!.setText(r)
            edit.findViewById<View>(R.id.saveButton).performClick()
        }

        // The form is checked before any request: an empty old password gives field_required, a
        // five-character new one gives password_too_short while the old field's error clears, and
        // unequal new and repeat give passwords_do_not_match.
        save("", "password2", "password2")
        assertEquals(edit.getString(R.string.field_required), edit.errorOn(R.id.oldPassword))
        save("password1", "short", "short")
        assertNull(edit.errorOn(R.id.oldPassword))
        assertEquals(edit.getString(R.string.password_too_short), edit.errorOn(R.id.newPassword))
        save("password1", "password2", "password3")
        assertEquals(edit.getString(R.string.passwords_do_not_match), edit.errorOn(R.id.repeatPassword))
        // A valid form with a wrong old password reaches the server, whose refusal comes back as a
        // toast and leaves the screen open.
        save("wrongpass", "password2", "password2")
        waitFor("server refusal") { ShadowToast.getLatestToast() != null }
        assertEquals("The current password is wrong", toastText())
        assertFalse(edit.isFinishing)

        save("password1", "password2", "password2")
        waitFor("saved") { edit.isFinishing }
        assertEquals("password2", Settings(context).getObject("user", AppUser::class.java)!!.password)
        // Logging in again through the web service checks that the stub changed the password, not
        // only the local copy.
        val webservice = API.webservice(context)
        assertFalse(webservice.authenticateUser("ann@example.com", "password1").execute().body()!!.success)
        assertTrue(webservice.authenticateUser("ann@example.com", "password2").execute().body()!!.success)
    }

    @Test
    fun logOutClearsTheTokenAndShowsLogin() {
        logIn()
        // The opened-before flag is set ahead of the logout, so the expected flow state afterwards
        // is LoggedOut.
        Utils.setHasOpenedAppBefore(context, true)
        val profile = openProfile().get()
        profile.findViewById<Button>(R.id.logoutButton).performClick()
        waitFor("logged out") { profile.isFinishing }
        val user = Settings(context).getObject("user", AppUser::class.java)!!
        // The email and password stay for a re-login by fingerprint
        assertEquals(listOf(null, "ann@example.com", "password1"), listOf(user.token, user.email, user.password))
        assertEquals(Utils.Companion.UserFlowState.LoggedOut, Utils.userFlowState(context))
        // No token is left at the stub for the account, so the logout reached the server.
        assertTrue(server.tokensOf("ann@example.com").isEmpty())
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun deleteAccountAsksFirst() {
        logIn()
        val profile = openProfile().get()
        profile.findViewById<Button>(R.id.deleteAccountButton).performClick()
        // The click only opens the confirmation dialog; nothing is deleted until its positive
        // button is pressed.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(profile.getString(R.string.delete_account_confirm), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("deleted") { profile.isFinishing }
        // After confirming, the stub account is gone, the local user loses its token and the login
        // screen is started.
        assertNull(server.account("ann@example.com"))
        assertNull(Settings(context).getObject("user", AppUser::class.java)!!.token)
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }
}
