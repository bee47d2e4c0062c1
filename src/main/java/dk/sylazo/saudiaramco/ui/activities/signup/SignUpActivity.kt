/*
 * Plays a looping intro video behind a navigation host. It watches destination changes to mark the
 * signup as waiting for email confirmation. A mostly horizontal fling in the back direction
 * becomes up navigation. The public methods expose the page dots, the swipe flag, a route check
 * and the switch to the login.
 */
package dk.sylazo.saudiaramco.ui.activities.signup

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.ActivitySignUpBinding
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity

/**
 * Hosts the sign-up screens (nav_sign_up in content_sign_up) over the intro video. Once the email
 * confirmation screen is reached the signup is pending, so a restart resumes there.
 */
class SignUpActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySignUpBinding
    /**
     * Read on every fling; false turns swipe-back off entirely.
     */
    private var shouldSwipeBeEnabled = true
    private lateinit var swipeDetector: GestureDetector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        binding = ActivitySignUpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        binding.videoView.looping = true
        binding.videoView.setVideoLocal(assets.openFd("intro.mp4"))
        binding.closeBtn.setOnClickListener { closeAction() }
        // The dots start hidden and appear only through showPageControl.
        hidePageControl()

        val host = supportFragmentManager.findFragmentById(R.id.signUpContainer) as NavHostFragment
        // Runs on each navigation, including the current destination when the listener is added,
        // so a host restored at the confirmation screen marks the signup again.
        host.navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.signUpEmailConfirmationFragment) waitForVerification()
        }
        swipeDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Back is a rightward fling (positive velocityX) in left-to-right languages and a
                // leftward one in Arabic.
                val back = if (Utils.isArabic()) velocityX < 0 else velocityX > 0
                // For example, outside Arabic, velocityX 1500 with velocityY -400 navigates up,
                // while velocityX 300 with velocityY 900 is more vertical and is ignored.
                if (!shouldSwipeBeEnabled || !back || Math.abs(velocityX) < Math.abs(velocityY)) return false
                host.navController.navigateUp()
                return true
            }
        })
    }

    /**
     * The detector sees each touch before the views do. When onFling returns true, that event is
     * not passed on.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean =
        swipeDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev)

    /**
     * Stores the signup's user without a token, which Utils.userFlowState reads as a pending
     * confirmation.
     */
    private fun waitForVerification() {
        // Both flags are set even when no signup user can be read below.
        Utils.setIsWaitingForVerification(this, true)
        Utils.setIsLoggedOut(this, false)
        val stored = Settings(this).getObject("user", AppUser::class.java)
        // A stored user that has a token is left as it is.
        if (stored?.token.isNullOrEmpty()) {
            val user = Utils.retrieveSignupUser(this) ?: return
            Settings(this).putObject("user", AppUser(null, user.email, null, user.firstName, user.lastName))
        }
    }

    fun checkShouldGoTo(): String {
        val loggedIn = Utils.userFlowState(this) == Utils.Companion.UserFlowState.LoggedIn
        return when {
            // Checked in order: a logged-in user with a pending topic-selection deep link goes to
            // topic selection, and a user who is not logged in but is waiting for verification
            // goes to email confirmation. Anyone else gets an empty string.
            loggedIn && Utils.shouldShowTopicSelectionDeepLink(this) -> "goToTopicSelection"
            !loggedIn && Utils.isWaitingForVerification(this) -> "goToEmailConfirmation"
            else -> ""
        }
    }

    fun showPageControl() {
        binding.pageControl.visibility = View.VISIBLE
    }

    fun hidePageControl() {
        binding.pageControl.visibility = View.INVISIBLE
    }

    fun setPageControlCurrentPage(page: Int) {
        binding.pageControl.currentPage = page
    }

    fun setShouldSwipeBeEnabled(enabled: Boolean) {
        shouldSwipeBeEnabled = enabled
    }

    fun startLogin() {
        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target to LoginActivity, so
        // whoever started sign-up for a result gets the login's result.
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
        finish()
    }

    fun closeAction() {
        finish()
    }
}
