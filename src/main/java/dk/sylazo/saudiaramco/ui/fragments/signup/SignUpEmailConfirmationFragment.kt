/*
 * Runs the sign-up step that waits for the user to confirm their email. It fills the localized
 * texts with the email, fades the content in, and starts a background loop that asks the server
 * every timerDuration milliseconds whether the address is verified. Once the member is verified
 * and has no topic scores, the loop is stopped and the fragment logs in with the stored
 * credentials. It then saves the resulting AppUser, logs a signup_complete analytics event and
 * navigates to topic selection. State comes from the activity-scoped SignUpViewModel, and the
 * resend and cancel buttons share a TouchInhibitionManager that blocks repeat taps until the
 * action's callback releases them.
 */
package dk.sylazo.saudiaramco.ui.fragments.signup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.FragmentSignUpEmailConfirmationBinding
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

class SignUpEmailConfirmationFragment : Fragment() {
    /**
     * Set in setupData from the ViewModel or from the saved copy; setupLocalization reads it, so
     * if neither source supplies a value, that read throws because the property is lateinit.
     */
    private lateinit var signUpStart: Model.SignUpStart
    private lateinit var viewModel: SignUpViewModel
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Pause between verification checks in milliseconds: 5000 means one request about every five
     * seconds while running stays true.
     */
    private var timerDuration: Long = 5000

    internal lateinit var binding: FragmentSignUpEmailConfirmationBinding
    private lateinit var touchInhibitionManager: TouchInhibitionManager
    /**
     * The four content views, faded in once during setup and faded out before navigating to topic
     * selection.
     */
    private lateinit var fadeViews: List<View>
    /**
     * Keeps the fade-in to a single run per fragment instance, even if doAnimations is called
     * again.
     */
    private var hasDoneAnimations = false

    @Volatile
    private var running = true


    override fun onResume() {
        super.onResume()

        // Assigned on resume, after the click listeners were set in onActivityCreated; the
        // listeners read it only when a button is tapped.
        touchInhibitionManager = TouchInhibitionManager.instance

        (activity as SignUpActivity?)?.apply {
            // Hides the host's page indicator and turns off swiping while this step is shown.
            hidePageControl()

            this.setShouldSwipeBeEnabled(false)
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing the flag here and in onDestroy stops polling whichever callback comes first;
        // the thread notices at the end of its current sleep and exits without sending another
        // check.
        this.running = false
    }

    override fun onDestroy() {
        super.onDestroy()

        this.running = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSignUpEmailConfirmationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.apply {
            // The ViewModel is scoped to the activity, so values set by earlier sign-up fragments
            // are visible here.
            viewModel = ViewModelProvider(this).get(SignUpViewModel::class.java)
        }

        // Order matters: setupData must fill signUpStart before setupLocalization reads it,
        // setupAnimations builds fadeViews before goToTopicsSelection can fade them out, and
        // polling starts last, once the email is known.
        setupFlow()
        setupData()
        setupLocalization()
        setupAnimations()
        setupUI()
        setupOnClickListeners()
        setupCheckEmailConfirmed()
    }

    private fun setupData() {
        // If the ViewModel holds no sign-up start, the field stays uninitialised unless the saved
        // copy below restores it.
        viewModel.signUpStart.value?.let {
            signUpStart = it
        }

        firebaseAnalytics = Firebase.analytics

        // While the waiting flag is set, the saved user and sign-up start replace what the
        // ViewModel held, so polling and login have the email and password; each copy is skipped
        // when the saved value is null.
        if (Utils.isWaitingForVerification(requireContext())) {
            val user = Utils.retrieveSignupUser(requireContext())

            user?.let {
                viewModel.user = user
                viewModel.email = user.email
                viewModel.firstName = user.firstName
                viewModel.lastName = user.lastName
            }

            val signUpStart = Utils.retrieveSignupStart(requireContext())

            signUpStart?.let {
                viewModel.signUpStart.value = it
                this.signUpStart = it
            }
        }
    }

    private fun setupFlow() {
        Utils.setShouldShowTopicSelectionDeepLink(requireContext(), true)
    }

    private fun setupLocalization() {
        val texts: Model.SignUpStart.SignUpStartData.SignUpStartText = signUpStart.data.texts

        var verifyText = texts.confirmationText

        viewModel.email?.let { email ->
            verifyText = verifyText.replace("{email}", email, true)
        }

        binding.textView.text = Html.fromHtml(verifyText, Html.FROM_HTML_MODE_LEGACY)
        binding.resendEmail.text = texts.noEmailLinkText
        binding.resendEmailTextView.text = Html.fromHtml(texts.noEmailText, Html.FROM_HTML_MODE_LEGACY)
    }

    private fun setupUI() {
    }

    private fun setupOnClickListeners() {
        // Each button ignores taps while touch is inhibited, otherwise blocks itself before
        // acting; the resend button is released in sendVerificationEmail's callbacks, the cancel
        // button in the delayed handler of cancelSignupAction.
        binding.resendEmail.setOnClickListener {
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener

            touchInhibitionManager.inhibitTouch(binding.resendEmail)

            resendEmailAction()
        }

        binding.cancelSignup.setOnClickListener {
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener

            touchInhibitionManager.inhibitTouch(binding.cancelSignup)

            cancelSignupAction()
        }
    }

    private fun setupCheckEmailConfirmed() {
        // The indicator is shown when polling starts; the verification callbacks never hide it,
        // only the resend and login callbacks do.
        binding.activityIndicator.visibility = View.VISIBLE

        // Polls the verification state until the fragment stops it.
        Thread {
            // The do-while sends the first check at once and then one after each sleep, so at
            // least one check goes out even if running is already false. An interrupt only cuts
            // the current sleep short; the loop keeps going.
            do {
                // Runs on the background thread but only enqueues the request; Retrofit delivers
                // the answer through the callback.
                checkEmailConfirmed()

                try {
                    Thread.sleep(timerDuration)                    // 1000 milliseconds is one second.
                } catch (ex: InterruptedException) {
                    ex.printStackTrace()
                }
            } while (running)
        }.start()
    }

    internal fun goToTopicsSelection() {
        // endAnimations calls onEnd right after starting the fade-out, so navigation does not wait
        // for the fade to finish; the resend button is released after navigating.
        endAnimations(onEnd = {
            findNavController().navigate(R.id.action_signUpEmailConfirmationFragment_to_topicSelectionFragment)

            touchInhibitionManager.unInhibitTouch(binding.resendEmail)
        })
    }

    private fun resendEmailAction() {
        sendVerificationEmail()
    }

    private fun cancelSignupAction() {
        // Clears the waiting flag and the saved user, so setupData no longer restores them on a
        // later visit.
        val message = getString(R.string.signup_cancelled)

        AppMessages.showSuccess(requireContext(), message)

        Utils.setIsWaitingForVerification(requireActivity(), false)
        Utils.removeSignupUser(requireContext())

        // After 500 ms the activity is finished; if the fragment was detached during the delay,
        // nothing happens and the cancel button stays inhibited.
        Handler(Looper.getMainLooper()).postDelayed({
            if (this.activity == null) {
                return@postDelayed
            }

            (this.activity as SignUpActivity).finish()

            touchInhibitionManager.unInhibitTouch(binding.cancelSignup)
        }, 500)
    }

    private fun setupAnimations() {
        fadeViews = listOf(
            binding.textView,
            binding.resendEmailTextView,
            binding.resendEmail,
            binding.cancelSignup
        )

        // The empty callback runs straight after the one-time fade-in.
        doAnimations(onEnd = {

        })
    }

    private fun doAnimations(onEnd: () -> Unit) {
        if(!hasDoneAnimations) {
            Animations.FadeAnimations.fadeIn(fadeViews)
            hasDoneAnimations = true
        }

        onEnd()
    }

    private fun endAnimations(onEnd: () -> Unit) {
        Animations.FadeAnimations.fadeOut(fadeViews)

        onEnd()
    }

    /**
     * Sends viewModel.user to the resend endpoint; no request goes out when the activity or the
     * user is null. A successful answer shows email_sent, a failed one the first server error or a
     * generic error, and a non-2xx response the generic error.
     */
    private fun sendVerificationEmail() {
        activity?.apply host@{
            binding.activityIndicator.visibility = View.VISIBLE

            viewModel.user?.let {
                API.webservice(this).resendSignUpEmail(it).enqueue(object : Callback<Model.DefaultResponse> {
                    override fun onResponse(call: Call<Model.DefaultResponse>, response: Response<Model.DefaultResponse>) {
                        if (response.isSuccessful) {
                            response.body()?.apply {
                                if (this.success) {
                                    val message = resources.getString(R.string.email_sent)

                                    AppMessages.showSuccess(this@host, message)

                                    touchInhibitionManager.unInhibitTouch(binding.resendEmail)
                                } else {
                                    if (!this.errors.isNullOrEmpty()) {
                                        // Only the first error of the list is logged and shown.
                                        Log.e("[SignUpEmailConfirmationFragment:sendVerificationEmail:error]:", this.errors.first().message)
                                        AppMessages.showError(requireContext(), this.errors.first().message)
                                    } else {
                                        AppMessages.showError(this@host, getString(R.string.error))
                                    }
                                }
                            }
                        } else {
                            AppMessages.showError(this@host, getString(R.string.error))
                        }

                        // Released for every answer, as the button is blocked until one comes
                        touchInhibitionManager.unInhibitTouch(binding.resendEmail)
                        // Runs for every HTTP answer, including a null body, in which case no
                        // message is shown.
                        binding.activityIndicator.visibility = View.GONE
                    }

                    override fun onFailure(call: Call<Model.DefaultResponse>, t: Throwable) {
                        t.localizedMessage?.let {
                            Log.e("[SignUpEmailConfirmationFragment:checkEmailConfirmed:error]:", it)
                            AppMessages.showError(requireContext(), it)
                        }

                        touchInhibitionManager.unInhibitTouch(binding.resendEmail)
                        binding.activityIndicator.visibility = View.GONE
                    }
                })
            }
        }
    }

    /**
     * Asks the server whether viewModel.email is verified; no request is sent when the activity or
     * the email is null.
     */
    private fun checkEmailConfirmed() {
        activity?.apply {
            viewModel.email?.let {
                API.webservice(this).checkEmailVerified(it).enqueue(object : Callback<Model.CheckUserVerifiedResponse> {
                    override fun onResponse(call: Call<Model.CheckUserVerifiedResponse>, response: Response<Model.CheckUserVerifiedResponse>) {
                        if (response.isSuccessful) {
                            response.body()?.apply {
                                if (this.success) {
                                    // Login starts only when the member is verified and has no
                                    // topic scores; a verified member with scores keeps being
                                    // polled.
                                    if (this.data.memberIsVerified && !this.data.hasTopicScores) {
                                        // Stops the loop before logging in, so later timer rounds
                                        // send no further checks.
                                        running = false

                                        authenticateUser()
                                    }
                                } else {
                                    // Server errors and failures are shown but do not stop
                                    // polling, so the same message can reappear on every round.
                                    if (this.errors.isNotEmpty()) {
                                        Log.e("[SignUpEmailConfirmationFragment:checkEmailConfirmed:error]:", this.errors.first().message)
                                        AppMessages.showError(context, this.errors.first().message)
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call<Model.CheckUserVerifiedResponse>, t: Throwable) {
                        t.localizedMessage?.let {
                            Log.e("[SignUpEmailConfirmationFragment:checkEmailConfirmed:error]:", it)
                            AppMessages.showError(context, it)
                        }
                    }
                })
            }
        }
    }

    /**
     * Logs in with the sign-up credentials once verification is confirmed.
     */
    private fun authenticateUser() {
        activity?.apply host@{
            binding.activityIndicator.visibility = View.VISIBLE

            val firstName: String? = viewModel.firstName
            val lastName: String? = viewModel.lastName
            val email: String? = viewModel.email
            // A missing user gives an empty password, which makes the check below return.
            val password: String = viewModel.user?.password ?: ""

            if (email == null ||
                email.isEmpty() ||
                password.isEmpty() ||
                firstName == null ||
                firstName.isEmpty() ||
                lastName == null ||
                lastName.isEmpty())
            {
                // This return leaves authenticateUser itself, because apply is inline; no request
                // is sent and the indicator stays visible.
                return
            }

            API.webservice(this).authenticateUser(email, password).enqueue(object : Callback<Model.LoginResponse> {
                override fun onResponse(call: Call<Model.LoginResponse>, response: Response<Model.LoginResponse>) {
                    // The sign-up may have been cancelled while the login ran.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        response.body()?.apply {
                            if (this.success) {
                                // The token from the login answer is stored with the sign-up
                                // credentials under the "user" key.
                                val appUser = AppUser(this.data.token, email, password, firstName, lastName)

                                Settings(this@host).putObject("user", appUser)

                                // Track registration complete Firebase analytics event: (signup_complete)
                                firebaseAnalytics.logEvent("signup_complete") {
                                    // The event sends is_app 1, platform Android, and is_logged_in
                                    // as the string "true" or "false" from comparing the current
                                    // flow state with LoggedIn.
                                    param("is_app", 1)
                                    param("platform", "Android")

                                    val userFlowState = Utils.userFlowState(requireContext())

                                    param("is_logged_in", (userFlowState == Utils.Companion.UserFlowState.LoggedIn).toString())
                                }

                                goToTopicsSelection()
                            } else {
                                // With an empty error list nothing is shown, but the indicator is
                                // still hidden below.
                                if (!this.errors.isNullOrEmpty()) {
                                    Log.e("[SignUpCreatePasswordFragment:authenticateUser:onSuccess]", this.errors.first().message)
                                    AppMessages.showError(this@host, this.errors.first().message)
                                }
                            }
                        }
                    } else {
                        AppMessages.showError(this@host, getString(R.string.error))
                    }

                    binding.activityIndicator.visibility = View.GONE
                }

                // Polling was stopped before this login, so a failure here is not retried; only
                // the error message is shown.
                override fun onFailure(call: Call<Model.LoginResponse>, t: Throwable) {
                    t.message?.apply {
                        Log.e("[SignUpCreatePasswordFragment:authenticateUser:onFailure]", this)
                    }

                    t.localizedMessage?.apply {
                        AppMessages.showError(this@host, this)
                    }

                    binding.activityIndicator.visibility = View.GONE
                }
            })
        }
    }
}
