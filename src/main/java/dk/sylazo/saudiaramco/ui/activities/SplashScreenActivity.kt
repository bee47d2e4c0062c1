/*
 * Shows the intro video and then, after 2.5 s, routes once: to sign-up or login, started for a
 * result, or straight to MainActivity. Whatever result an auth screen returns, onActivityResult
 * moves on to MainActivity, and startMain finishes this screen.
 */
package dk.sylazo.saudiaramco.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity

import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.classes.Utils.Companion.UserFlowState
import dk.sylazo.saudiaramco.databinding.ActivityVideoLoaderBinding
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity

/**
 * The launcher: plays the intro, then routes by Utils.userFlowState. Sign-up and login report back
 * here, and the main screen follows either way.
 */
class SplashScreenActivity : AppCompatActivity() {
    companion object {
        const val INTRO_DURATION = 2500L
        private const val REQUEST_AUTH = 1
    }

    private lateinit var binding: ActivityVideoLoaderBinding
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so onDestroy can remove exactly this callback.
     */
    private val route = Runnable { route() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        binding = ActivityVideoLoaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()

        binding.videoView.setVideoLocal(assets.openFd("intro.mp4"))
        // Scheduled only on the first creation, so a recreated screen does not route a second
        // time.
        if (savedInstanceState == null) handler.postDelayed(route, INTRO_DURATION)
    }

    override fun onDestroy() {
        // Stops a pending route from starting screens after this one is gone.
        handler.removeCallbacks(route)
        super.onDestroy()
    }

    private fun route() {
        Animations.FadeAnimations.fadeIn(binding.fadeView)
        // A language change during sign-up restarts the app: go back to the sign-up
        if (Utils.hasChangedLanguageSignup(this)) {
            Utils.setHasChangedLanguageSignup(this, false)
            return startForAuth(SignUpActivity::class.java)
        }
        when (Utils.userFlowState(this)) {
            UserFlowState.HasNotOpenedAppBefore -> {
                // Marked before sign-up opens, whatever the outcome of the sign-up.
                Utils.setHasOpenedAppBefore(this, true)
                startForAuth(SignUpActivity::class.java)
            }
            UserFlowState.ConfirmationFlow -> startForAuth(SignUpActivity::class.java)
            // When Utils.isLoggedOut holds, the main screen opens without asking for a login;
            // otherwise LoginActivity is started.
            UserFlowState.LoggedOut ->
                if (Utils.isLoggedOut(this)) startMain() else startForAuth(LoginActivity::class.java)
            else -> startMain()
        }
    }

    private fun startForAuth(activity: Class<*>) {
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(this, activity), REQUEST_AUTH)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code counts, so a closed login or sign-up also leads to the main screen.
        if (requestCode == REQUEST_AUTH) startMain()
    }

    private fun startMain() {
        // An article that arrived before the main screen could show it opens there
        val intent = Intent(this, MainActivity::class.java)
        // The pending article is handed over as push extras and then cleared, so MainActivity
        // opens it after its first page rather than through its observer.
        Utils.pendingArticle.value?.let { intent.putExtra("pushNotification", true).putExtra("articleUrl", it) }
        Utils.pendingArticle.value = null
        startActivity(intent)
        // Finished so that Back from the main screen does not return to the intro.
        finish()
    }
}
