/*
 * Robolectric tests drive the dependants screens the way a user reaches them: the profile screen
 * loads, its dependants button records an intent, and DependantsActivity is built from that
 * intent. Taps, typed emails and back presses then move through the list, add, confirm and host
 * screens of the activity's navigation graph. Each test seeds the server with verified users and
 * dependant links and logs in. It then checks both what the screens show and what the server ends
 * up storing. Three tests hold the server's lock around a tap and a back press or close, so the
 * request is still pending when its screen is left; they then check that the server still applies
 * it.
 */
package dk.sylazo.saudiaramco

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.ui.activities.profile.DependantsActivity
import dk.sylazo.saudiaramco.ui.activities.profile.ProfileActivity
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DependantsActivityTest : AppTest() {
    /**
     * Set by openDependants and read by close(). It stays null until a test opens the screen, so
     * calling close() before that throws on the !!.
     */
    private var screen: ActivityController<DependantsActivity>? = null

    /** The dependants screen the way a user reaches it: from the loaded profile. The server answers it after [whileStarting]. */
    private fun openDependants(whileStarting: DependantsActivity.() -> Unit = {}): DependantsActivity {
        // API.profileStart is a static. Clearing it makes the wait below see this test's profile
        // answer, not one left over from an earlier test.
        API.profileStart = null
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        waitFor("profile") { API.profileStart != null }
        // Robolectric records the started activity instead of launching it; nextStartedActivity
        // takes that intent, so the test builds the dependants screen itself from the same intent,
        // extras included.
        profile.findViewById<View>(R.id.dependenciesButton).performClick()
        val intent = shadowOf(profile).nextStartedActivity
        assertEquals(DependantsActivity::class.java.name, intent.component!!.className)
        // The build runs inside the server's lock, so taps made by whileStarting reach a screen
        // whose first data has not arrived yet. screen is assigned before whileStarting runs, so
        // close() also works from inside it.
        return synchronized(server) { Robolectric.buildActivity(DependantsActivity::class.java, intent).setup().also { screen = it }.get().apply(whileStarting) }
    }

    /** Leaves the dependants screens with the back key, as far as the activity's end. */
    private fun DependantsActivity.close() {
        onBackPressedDispatcher.onBackPressed()
        // The back press goes through the dispatcher as the key would. The controller then runs
        // pause, stop and destroy itself, because a Robolectric activity only goes through the
        // lifecycle steps its controller drives.
        screen!!.pause().stop().destroy()
    }

    /** Waits with the looper clock running, so screen transitions and list layout happen. */
    private fun DependantsActivity.at() = navHost.navController.currentDestination!!.id
    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Always writes into emailField and replaces its text, so a test can retype after an error
     * without clearing first.
     */
    private fun Activity.type(email: String) = findViewById<AuthTextInputLayout>(R.id.emailField).editText!!.setText(email)
    /**
     * Its children exist only after layout, so the tests wait for getChildAt(0) before reading a
     * row.
     */
    private fun Activity.rows() = findViewById<RecyclerView>(R.id.dependantsList)
    /**
     * The id picks the variant of the custom toast layout to read: the error text or the info
     * text.
     */
    private fun toastText(id: Int) = ShadowToast.getLatestToast().view!!.findViewById<TextView>(id).text.toString()
    /** Ann's shown list holds Dan; Bob has an account and can be added. */
    private fun openListOfDanWithBobToAdd(): DependantsActivity {
        server.addVerifiedUser("dan@example.com", "password1", "Dan", "Lee")
        // Bob is registered but linked to nobody, so the add flow can find him and accept him.
        server.addVerifiedUser("bob@example.com", "password1", "Bob", "Lee")
        logIn()
        server.addDependant("ann@example.com", "dan@example.com")
        val dependants = openDependants()
        // The first laid-out row is the sign that the list answer has arrived and been bound.
        until("list") { dependants.rows().getChildAt(0) != null }
        return dependants
    }

    @Test
    fun listShowsTheDependantsAndConfirmAdds() {
        val dependants = openListOfDanWithBobToAdd()
        assertEquals("dan@example.com", dependants.rows().getChildAt(0).findViewById<TextView>(R.id.dependantEmail).text)
        // Once at least one row exists, the empty-list text must be hidden.
        assertFalse(dependants.shown(R.id.emptyListTextView))

        dependants.tap(R.id.addDependenciesButton)
        until("add screen") { dependants.at() == R.id.addDependantFragment }
        dependants.type("bob@example.com")
        dependants.tap(R.id.continueButton)
        until("confirm screen") { dependants.at() == R.id.confirmDependantFragment }
        assertEquals("bob@example.com", dependants.text(R.id.emailAddress))
        // For an email that has an account and is not linked yet, the info field stays hidden.
        // addChecksTheEmail covers the two cases where it shows.
        assertFalse(dependants.shown(R.id.extraInfoTextView))

        dependants.tap(R.id.continueButton)
        // A confirmed add finishes the whole activity instead of going back to the list.
        waitFor("added") { dependants.isFinishing }
        // The expected list puts the new dependant after Dan, in the order they were added.
        assertEquals(listOf("dan@example.com", "bob@example.com"), server.dependantsOf("ann@example.com"))
    }

    @Test
    fun addChecksTheEmail() {
        server.addVerifiedUser("carol@example.com", "password1", "Carol", "Lee")
        server.addVerifiedUser("dan@example.com", "password1", "Dan", "Lee")
        // Dan is Carol's dependant, not the logged-in user's. So this user's list is empty, yet
        // Dan still counts as taken.
        server.addDependant("carol@example.com", "dan@example.com")
        logIn()
        val dependants = openDependants()
        waitFor("empty list") { dependants.text(R.id.emptyListTextView) == "You have not added any dependants yet." }
        assertTrue(dependants.shown(R.id.emptyListTextView))

        dependants.tap(R.id.addDependenciesButton)
        until("add screen") { dependants.at() == R.id.addDependantFragment }
        dependants.type("not-an-email")
        dependants.tap(R.id.continueButton)
        // The malformed email is refused before any request: the toast is read right after the
        // tap, with no wait.
        assertEquals("Please enter a valid email address", toastText(R.id.toastErrorText))

        dependants.type("dan@example.com")
        dependants.tap(R.id.continueButton)
        val alreadyAdded = "This account has already been added as a dependant."
        // A taken email keeps the user on the add screen, shows the reason in the info field and
        // disables continue.
        waitFor("already added") { dependants.shown(R.id.extraInfoTextView) }
        assertEquals(alreadyAdded, dependants.text(R.id.extraInfoTextView))
        assertFalse(dependants.findViewById<View>(R.id.continueButton).isEnabled)
        assertEquals(R.id.addDependantFragment, dependants.at())

        dependants.tap(R.id.backButton)
        // The wait also needs the button text, so the list screen has its texts before the next
        // tap.
        until("list again") { dependants.at() == R.id.dependantsFragment && dependants.text(R.id.addDependenciesButton).isNotEmpty() }
        dependants.tap(R.id.addDependenciesButton)
        until("add screen again") { dependants.at() == R.id.addDependantFragment }
        dependants.type("nobody@example.com")
        dependants.tap(R.id.continueButton)
        until("confirm screen") { dependants.at() == R.id.confirmDependantFragment }
        // An unknown email still moves on to the confirm screen, and the same info field there
        // says why.
        assertEquals("There is no account with this email address.", dependants.text(R.id.extraInfoTextView))
        assertTrue(dependants.shown(R.id.extraInfoTextView))
    }

    @Test
    fun addStepsLeftWhileTheirRequestRuns() {
        val dependants = openListOfDanWithBobToAdd()
        dependants.tap(R.id.addDependenciesButton)
        until("add screen") { dependants.at() == R.id.addDependantFragment }

        // Cancel while the email is checked
        dependants.type("dan@example.com")
        // While the lock is held, the email check cannot be answered, so the back tap leaves the
        // add screen while the check is pending.
        synchronized(server) {
            dependants.tap(R.id.continueButton)
            dependants.tap(R.id.backButton)
            until("list again") { dependants.at() == R.id.dependantsFragment }
        }
        // After the lock is released, the late answer arrives. The touch block that the check set
        // must be lifted even though its screen is gone.
        waitFor("touch released") { TouchInhibitionManager.instance.isTouchAllowed() }

        until("list texts") { dependants.text(R.id.addDependenciesButton).isNotEmpty() }
        dependants.tap(R.id.addDependenciesButton)
        until("add screen again") { dependants.at() == R.id.addDependantFragment }
        dependants.type("bob@example.com")
        dependants.tap(R.id.continueButton)
        // The activity indicator going away marks the check's answer; only then is the confirm
        // screen awaited.
        waitFor("the check") { !dependants.shown(R.id.activityIndicator) }
        until("confirm screen") { dependants.at() == R.id.confirmDependantFragment }

        // Back while the dependant is added: it is added, and the add screen stays usable
        synchronized(server) {
            // The add request is kept pending the same way, and the back press reaches the add
            // screen before it is answered.
            dependants.tap(R.id.continueButton)
            dependants.onBackPressedDispatcher.onBackPressed()
            until("add screen") { dependants.at() == R.id.addDependantFragment }
        }
        waitFor("touch released") { TouchInhibitionManager.instance.isTouchAllowed() }
        // The add still reaches the server, but its late answer must not finish the activity, as a
        // normal confirm does.
        assertEquals(listOf("dan@example.com", "bob@example.com"), server.dependantsOf("ann@example.com"))
        assertFalse(dependants.isFinishing)
    }

    @Test
    fun listIgnoresAnEarlyAddAndARemovalAnsweredAfterLeaving() {
        server.addVerifiedUser("dan@example.com", "password1", "Dan", "Lee")
        logIn()
        server.addDependant("ann@example.com", "dan@example.com")
        // The add tap runs inside openDependants, before the list answer arrives. The assertion
        // below requires that it did not leave the list screen.
        val dependants = openDependants { tap(R.id.addDependenciesButton) }
        until("list") { dependants.rows().getChildAt(0) != null }
        assertEquals(R.id.dependantsFragment, dependants.at())

        // A row's action button asks before removing anything; the dialog's positive button
        // confirms.
        dependants.rows().getChildAt(0).findViewById<View>(R.id.dependantAction).performClick()
        synchronized(server) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // idleMainLooper runs the work posted by the click while the lock still holds back the
            // delete answer. The activity is then closed and destroyed before that answer can
            // arrive.
            ShadowLooper.idleMainLooper()
            dependants.close()
        }
        answered("POST /v1/membership/dependent/delete")
        // The removal is still stored even though its answer came after the screen was gone.
        assertEquals(emptyList<String>(), server.dependantsOf("ann@example.com"))
    }

    @Test
    fun removeAsksAndReloadsAndTheLimitFollowsTheList() {
        logIn()
        // Five dependants fill the list, so the add button shows a limit toast instead of opening
        // the add screen.
        val emails = (1..5).map { "dep$it@example.com" }
        emails.forEach {
            server.addVerifiedUser(it, "password1", "Dep", "Lee")
            server.addDependant("ann@example.com", it)
        }
        val dependants = openDependants()
        until("list") { dependants.rows().getChildAt(0) != null }
        dependants.tap(R.id.addDependenciesButton)
        // Moves the main looper clock forward 500 ms, so the work the tap posted runs before the
        // toast is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
        assertEquals("You can add at most five dependants.", toastText(R.id.toastInfoText))
        assertEquals(R.id.dependantsFragment, dependants.at())

        // A new adapter instance replaces this one when the list is fetched again, and the !==
        // check below detects that.
        val shownList = dependants.rows().adapter
        dependants.rows().getChildAt(0).findViewById<View>(R.id.dependantAction).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Remove this dependant?", shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("reloaded") { dependants.rows().adapter !== shownList }
        // Row 0 is dep1, so drop(1) leaves dep2 to dep5 on the server, four in all.
        assertEquals(emails.drop(1), server.dependantsOf("ann@example.com"))
        assertEquals(4, dependants.rows().adapter!!.itemCount)

        // With four dependants the limit no longer applies, and the add screen opens.
        dependants.tap(R.id.addDependenciesButton)
        until("add screen") { dependants.at() == R.id.addDependantFragment }
    }

    @Test
    fun dependantSeesItsHostAndDisconnects() {
        server.addVerifiedUser("ann@example.com", "password1", "Ann", "Lee")
        // Here the logged-in user is Dan, the dependant, so the activity opens on the host screen
        // instead of the list.
        logIn("dan@example.com")
        server.addDependant("ann@example.com", "dan@example.com")
        val dependants = openDependants()
        // Checked right after opening, with no wait: the start screen is chosen before the host's
        // data arrives.
        assertEquals(R.id.dependantsHostFragment, dependants.at())
        waitFor("host") { dependants.text(R.id.dependantEmail) == "ann@example.com" }

        dependants.tap(R.id.dependantAction)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Disconnecting finishes the activity and clears Dan's host on the server.
        waitFor("disconnected") { dependants.isFinishing }
        assertNull(server.hostOf("dan@example.com"))
    }

    @Test
    fun hostScreenIgnoresAnEarlyTapAndADisconnectAnsweredAfterLeaving() {
        server.addVerifiedUser("ann@example.com", "password1", "Ann", "Lee")
        logIn("dan@example.com")
        server.addDependant("ann@example.com", "dan@example.com")
        val dependants = openDependants { tap(R.id.dependantAction) }
        // A tap on the action before the host data arrives must open no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        waitFor("host") { dependants.text(R.id.dependantEmail) == "ann@example.com" }

        dependants.tap(R.id.dependantAction)
        synchronized(server) {
            // Same pattern as the list test: the disconnect waits behind the lock while the screen
            // is closed and destroyed.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
            dependants.close()
        }
        answered("POST /v1/membership/dependent/host/delete")
        // The disconnect is still applied although its answer came after the screen was gone.
        assertNull(server.hostOf("dan@example.com"))
    }
}
