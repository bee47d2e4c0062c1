/*
 * Lets a user ask for a password reset link by email, as one page of the login flow. When the
 * activity is created it reads the shared LoginStart model from the activity-scoped
 * LoginViewModel, fills the labels from its texts, may start biometric sign-in on the
 * LoginActivity, plays an entry animation and wires two buttons that respect
 * TouchInhibitionManager. Sending checks the trimmed email, locks the send button, calls the
 * forgotPassword webservice, and on success stores the email in the view model and animates out to
 * the link-sent screen. Each response or failure unlocks the button and hides the spinner.
 */
package dk.sylazo.saudiaramco.ui.fragments.login

import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.FragmentForgotPasswordBinding
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

class ForgotPasswordFragment : Fragment() {

    private lateinit var viewModel: LoginViewModel
    private lateinit var binding: FragmentForgotPasswordBinding
    private var hasDoneAnimation: Boolean = false
    /**
     * Chooses the entry direction: true slides the field in from the right, false from the left;
     * endAnimations sets it back to true.
     */
    private var shouldBeRightAnimation: Boolean = true
    private lateinit var translationViews: List<View>
    private lateinit var fadeViews: List<View>
    /**
     * Filled by setupData; the `!!` there throws if the view model has no LoginStart value yet.
     */
    private lateinit var loginStart: Model.LoginStart
    /**
     * Assigned in onResume, not at creation; the click listeners read it only when tapped, which
     * happens after resume.
     */
    private lateinit var touchInhibitionManager: TouchInhibitionManager

    override fun onResume() {
        super.onResume()
        touchInhibitionManager =
            TouchInhibitionManager.instance
        // Assumes the host is a LoginActivity, so any other host activity throws
        // ClassCastException; this screen shows as page 2 of the page control.
        activity?.run {
            (this as LoginActivity).apply {
                showPageControl()
                setPageControlCurrentPage(2)
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }
    /**
     * setupData must run first, because setupLocalization reads loginStart, and setupAnimations
     * fills the view lists that endAnimations later uses.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
        setupData()
        setupUI()
        setupLocalization()
        setupAnimations()
        setupClickListeners()
    }

    private fun setupData() {
        loginStart = viewModel.loginStart.value!!
    }
    private fun setupLocalization() {
        val texts = loginStart.data.texts

        binding.sendLinkButton.text = texts.forgotPasswordButtonLabel
        binding.backButton.text = resources.getString(R.string.close)
        binding.titleTextArea.text = texts.forgotPasswordLinkText
        // The hint is shown in upper case, so "Email" becomes "EMAIL".
        binding.emailField.hint = texts.forgotPasswordEmailLabel.uppercase()

    }

    private fun setupUI() {
        binding.emailField.run {
            editText?.run {
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }
        // Biometric enrollment and authentication run only when a stored "user" has both an email
        // and a password and the device runs API level 30 (R) or later.
        Settings(requireContext()).getObject("user", AppUser::class.java)?.run {
            if (!email.isNullOrEmpty() && !password.isNullOrEmpty()) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    activity?.run {
                        (this as LoginActivity).run {
                            enrollBiometrics()
                            authenticateWithBiometrics()
                        }
                    }
                }
            }
        }
    }

    private fun setupClickListeners() {
        binding.sendLinkButton.setOnClickListener {
            // Taps are dropped while touch is inhibited, for example while a reset request is
            // pending.
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            sendLinkAction()
        }

        binding.backButton.setOnClickListener {
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            backAction()
        }
    }

    private fun goToLinkSent() {
        endAnimations {
            findNavController().navigate(R.id.action_forgotPasswordFragment_to_loginSentLinkFragment)
        }
    }
    /**
     * Pops straight back without the exit animation used by goToLinkSent.
     */
    private fun backAction() {
        this.activity?.run {
            findNavController().popBackStack()
            touchInhibitionManager.unInhibitTouch(binding.backButton)
        }
    }
    private fun sendLinkAction() {
        this.activity?.run {
            binding.emailField.editText?.run {
                val email = this.text.toString().trim()
                Log.d("[ForgotPasswordFragment:sendLinkAction:emailField:editText:Text]", email)
                if (Utils.isValidEmail(email)) {
                    touchInhibitionManager.inhibitTouch(binding.sendLinkButton)
                    sendLinkToEmail(email)
                } else {
                    // On an invalid email the error shows both on the field and as an app message;
                    // the button was never locked, so the user can correct the email and retry at
                    // once.
                    binding.emailField.onError(loginStart.data.errorMessages.invalideEmail)
                    AppMessages.showError(requireContext(),loginStart.data.errorMessages.invalideEmail)
                }
            }
        }
    }

    private fun setupAnimations() {
        translationViews = listOf(
            binding.emailField
        )
        fadeViews = listOf(
            binding.titleTextArea,
            binding.subTitleTextArea,
            binding.sendLinkButton,
            binding.backButton
        )
        doAnimations {

        }
    }
    /**
     * Each call flips the direction, so the first entry slides in from the right and the next from
     * the left.
     */
    private fun doAnimations(onComplete: () -> Unit) {
        if(shouldBeRightAnimation) {
            Animations.SyncedAnimation().animateRightToCenter(translationViews) {}
            Animations.FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = false
        } else {
            Animations.SyncedAnimation().animateLeftToCenter(translationViews)
            Animations.FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = true
        }
        hasDoneAnimation = true
    }

    /**
     * Navigation waits for the slide-out to finish, because onComplete runs only in the
     * animation's completion block.
     */
    private fun endAnimations(onComplete: () -> Unit) {
        Animations.FadeAnimations.fadeOut(fadeViews)
        Animations.SyncedAnimation().animateCenterToLeft(translationViews) {
            shouldBeRightAnimation = true
            onComplete()
        }
    }

    private fun sendLinkToEmail(email: String) {
        activity?.let {
            // The spinner is shown before the asynchronous request and hidden again in both
            // callbacks.
            binding.activityIndicator.visibility = View.VISIBLE
            val webservice = API.webservice(it)
            // Retrofit's enqueue returns at once and, on Android, delivers both callbacks on the
            // main thread, so views can be touched there.
            webservice.forgotPassword(email).enqueue(object : Callback<Model.DefaultResponse> {
                override fun onResponse(call: Call<Model.DefaultResponse>, response: Response<Model.DefaultResponse>) {
                    if (response.isSuccessful) {
                        response.body()?.let { body ->
                            if (body.success) {
                                // The email is kept in the view model, where the link-sent screen
                                // can read it from the same activity scope.
                                viewModel.setForgotPasswordEmail(email)
                                AppMessages.showSuccess(it, getString(R.string.email_sent))
                                goToLinkSent()
                                // The label changes while the exit animation runs, so a user who
                                // comes back sees the resend text.
                                binding.sendLinkButton.text = loginStart.data.texts.forgotPasswordResendEmailLinkText
                            } else {
                                // Only the first server error is shown; a null or empty list shows
                                // nothing.
                                body.errors?.run {
                                    if (isNotEmpty()) {
                                        AppMessages.showError(it, first().message)
                                    }
                                }
                            }
                        }
                    } else {
                        Log.e("[ForgotPasswordFragment:sendLinkToEmail:onFailure]", "message")
                        val errorBody = response.errorBody()
                        // For a non-2xx status the raw error body is shown to the user as text.
                        errorBody?.let { error ->
                            AppMessages.showError(it, error.string())
                        }
                    }
                    // This runs after every onResponse branch, so any HTTP outcome unlocks the
                    // button.
                    touchInhibitionManager.unInhibitTouch(binding.sendLinkButton)
                    binding.activityIndicator.visibility = View.GONE
                }

                override fun onFailure(call: Call<Model.DefaultResponse>, t: Throwable) {
                    touchInhibitionManager.unInhibitTouch(binding.sendLinkButton)
                    // Covers network or conversion failures; the localized message is shown and
                    // the plain message is logged.
                    t.localizedMessage?.run {
                        AppMessages.showError(it, this)
                    }
                    t.message?.run {
                        Log.e("[ForgotPasswordFragment:sendLinkToEmail:onFailure]", this)
                    }
                    binding.activityIndicator.visibility = View.GONE
                }
            })
        }
    }
}
