/*
 * Hosts the login screens and offers the helpers they use: page dots, a progress spinner, a switch
 * to sign-up and closing. Biometric login replays the stored user's email and password against
 * authenticateUser. It then stores the returned token, sets the logged-out flag to false and
 * closes with RESULT_OK. Closing any other way leaves the default cancelled result.
 */
package dk.sylazo.saudiaramco.ui.activities.login

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricManager.Authenticators.BIOMETRIC_STRONG
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.provider.Settings.ACTION_BIOMETRIC_ENROLL
import android.provider.Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity
import dk.sylazo.saudiaramco.ui.controls.PageControl

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

/**
 * Hosts the login screens (nav_login in content_login). Finishes with RESULT_OK once a token is
 * stored. On API 30+ a stored user can log in again with a biometric.
 */
class LoginActivity : AppCompatActivity() {
    private lateinit var pageControl: PageControl
    private lateinit var activityIndicator: ProgressBar

    /**
     * Only success is handled; a failed or cancelled prompt falls to the framework's empty
     * callbacks and leaves the screen as it is.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    internal val biometricCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
            loginWithStoredUser()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        setContentView(R.layout.activity_login)
        supportActionBar?.hide()
        pageControl = findViewById(R.id.pageControl)
        activityIndicator = findViewById(R.id.activityIndicator)
        findViewById<Button>(R.id.closeBtn).setOnClickListener { closeAction() }
    }

    fun showPageControl() {
        pageControl.visibility = View.VISIBLE
    }

    fun setPageControlCurrentPage(page: Int) {
        pageControl.currentPage = page
    }

    fun showActivityIndicator() {
        activityIndicator.visibility = View.VISIBLE
    }

    fun hideActivityIndicator() {
        activityIndicator.visibility = View.GONE
    }

    fun startSignUp() {
        // FLAG_ACTIVITY_FORWARD_RESULT hands the pending result request on to the sign-up, so the
        // screen that started login receives the sign-up's result. finish then removes login from
        // the stack.
        startActivity(Intent(this, SignUpActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT))
        finish()
    }

    fun closeAction() {
        // Finishes with whatever result was set; without a setResult call that is RESULT_CANCELED.
        finish()
    }

    /**
     * Offers the system's enrolment when the device has no biometric enrolled.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun enrollBiometrics() {
        val biometricManager = getSystemService(BiometricManager::class.java)
        // Only a device with no strong biometric enrolled is sent to enrolment; every other status
        // does nothing.
        if (biometricManager.canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            startActivity(Intent(ACTION_BIOMETRIC_ENROLL).putExtra(EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG))
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun authenticateWithBiometrics() {
        val biometricManager = getSystemService(BiometricManager::class.java)
        // Returns quietly unless a strong biometric is enrolled and usable.
        if (biometricManager.canAuthenticate(BIOMETRIC_STRONG) != BiometricManager.BIOMETRIC_SUCCESS) return
        // The negative button only dismisses the prompt. The CancellationSignal is not kept, so
        // the prompt cannot be cancelled from code.
        BiometricPrompt.Builder(this)
            .setTitle(getString(R.string.app_name))
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .setNegativeButton(getString(R.string.close), mainExecutor) { _, _ -> }
            .build()
            .authenticate(CancellationSignal(), mainExecutor, biometricCallback)
    }

    private fun loginWithStoredUser() {
        // Without a stored user, a successful biometric does nothing.
        val user = Settings(this).getObject("user", AppUser::class.java) ?: return
        showActivityIndicator()
        // A missing email or password is sent as an empty string.
        API.webservice(this).authenticateUser(user.email ?: "", user.password ?: "")
            .enqueue(object : Callback<Model.LoginResponse> {
                override fun onResponse(call: Call<Model.LoginResponse>, response: Response<Model.LoginResponse>) {
                    hideActivityIndicator()
                    val body = response.body()
                    // The new token is saved on the stored user object, which keeps the email and
                    // password for the next biometric login.
                    if (body?.success == true) {
                        user.token = body.data.token
                        Settings(this@LoginActivity).putObject("user", user)
                        Utils.setIsLoggedOut(this@LoginActivity, false)
                        AppMessages.showSuccess(this@LoginActivity, getString(R.string.login_successful))
                        // RESULT_OK tells the starting SplashScreenActivity or MainActivity that
                        // the login worked; MainActivity then opens the profile.
                        setResult(Activity.RESULT_OK, null)
                        closeAction()
                    } else {
                        // Without success, for example when there is no body for an error status,
                        // the first server error is shown, or the generic error when there is
                        // none.
                        AppMessages.showError(this@LoginActivity, body?.errors?.firstOrNull()?.message ?: getString(R.string.error))
                    }
                }

                override fun onFailure(call: Call<Model.LoginResponse>, t: Throwable) {
                    // Network or parsing failures also hide the spinner before showing the
                    // message.
                    hideActivityIndicator()
                    AppMessages.showError(this@LoginActivity, t.localizedMessage)
                }
            })
    }
}
