/*
 * Collects the sign-up email, checks its format locally, then asks the backend through
 * validateEmail whether it is new, registered or unverified, and routes the user to password
 * creation or login or shows a message. Setup runs in order: onCreateView inflates the binding,
 * then onActivityCreated fetches the activity-scoped SignUpViewModel, fills texts and starts the
 * entrance animation from signUpStart, and wires the button. TouchInhibitionManager blocks the
 * continue button from tap to outcome, and each response branch releases it. The accepted email is
 * handed on through viewModel.email.
 */
package dk.sylazo.saudiaramco.ui.fragments.signup

import android.os.Bundle
import android.text.InputType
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
import dk.sylazo.saudiaramco.classes.Animations.FadeAnimations
import dk.sylazo.saudiaramco.classes.Animations.SyncedAnimation
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.databinding.FragmentSignUpEmailInputBinding
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

/**
 * This class is responsible for signUp Email Input Fragment logic.
 */
class SignUpEmailInputFragment : Fragment() {

    /**
     * Binding
     */
    lateinit var binding: FragmentSignUpEmailInputBinding

    /**
     * ViewModel
     */
    lateinit var viewModel: SignUpViewModel

    /**
     * Touch Inhibition Manager
     */
    lateinit var touchInhibitionManager: TouchInhibitionManager

    /**
     * Sign Up Start
     */
    lateinit var signUpStart: Model.SignUpStart

    /**
     * _
     *
     * - Animations
     *
     */
    private var hasDoneAnimation = false
    /**
     * Chooses the entrance direction for doAnimations: true makes the views come in from the
     * right. The left entrance and endAnimations both set it to true, and the right entrance sets
     * it back to false.
     */
    private var shouldBeRightAnimation = false
    /**
     * Filled only by setupAnimations, and only when setupData found signUpStart, so it stays
     * uninitialized otherwise.
     */
    private lateinit var translationViews: List<View>
    private lateinit var fadeViews: List<View>

    // ---------------------------------------------------
    // Firebase Analytics
    // ---------------------------------------------------

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    // ========================================================
    // Setup
    // ========================================================

    //region Nav Functions

    override fun onResume() {
        super.onResume()

        // Fetched on every resume; the click listener reads it, and taps can only arrive after a
        // resume.
        touchInhibitionManager = TouchInhibitionManager.instance

        // hasDoneAnimation only becomes true below once setupAnimations has filled translationViews
        // and fadeViews, so this guard keeps those lateinit lists from being read before they are
        // set, for example when setupData returned early; the resume right after setup skips it.
        if (hasDoneAnimation)
            doAnimations()
        hasDoneAnimation = ::fadeViews.isInitialized

        //show page controller and set the value
        activity?.let { activity ->
            (activity as SignUpActivity).apply {
                showPageControl()
                setPageControlCurrentPage(2)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Setup Binding
        binding = FragmentSignUpEmailInputBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so the other fragments of the same activity get this same
        // instance and can read the email stored here.
        viewModel = ViewModelProvider(requireActivity()).get(SignUpViewModel::class.java)

        setupData()
        setupUI()
        setupOnClickListeners()
    }

    //endregion

    //region Setup

    private fun setupData() {
        // Without loaded sign-up data it returns early, leaving signUpStart, firebaseAnalytics and
        // the animation lists unset and skipping the analytics event.
        if (viewModel.signUpStart.value == null) return
        signUpStart = viewModel.signUpStart.value!!

        // Localization
        setupLocalization()

        firebaseAnalytics = Firebase.analytics

        // Log the sign-up continue event
        firebaseAnalytics.logEvent("signup_continue") {
            param("is_app", 1L) //true
            param("platform", "Android")
            // Sent as the string "true" or "false", not as a number like is_app.
            param("is_logged_in",
                (Utils.userFlowState(requireContext()) == Utils.Companion.UserFlowState.LoggedIn).toString()
            )
        }
    }

    private fun setupUI() {
        // The !! asserts that the text field layout wraps an EditText.
        binding.emailField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    }

    private fun setupLocalization() {
        binding.titleTextArea.text = signUpStart.data.texts.introTitle
        binding.emailField.hint = signUpStart.data.texts.emailLabel.uppercase()
        binding.continueBtn.text = signUpStart.data.texts.continueButtonLabel

        // Animations are prepared here so they only exist once the texts are bound from
        // signUpStart.
        setupAnimations()
    }

    private fun setupOnClickListeners() {
        binding.continueBtn.setOnClickListener {
            // A tap while another action holds the inhibition is dropped; otherwise the button is
            // locked until continueAction reaches an outcome.
            if (!touchInhibitionManager.isTouchAllowed())
                return@setOnClickListener

            touchInhibitionManager.inhibitTouch(binding.continueBtn)
            continueAction()
        }
    }

    //endregion

    // ========================================================
    // Actions
    // ========================================================

    //region Actions

    private fun continueAction() {
        val email = binding.emailField.editText?.text.toString().trim()

        // A bad format is reported both on the field and as a message, the button is released, and
        // no request is made.
        if (!Utils.isValidEmail(email)) {
            binding.emailField.onError(signUpStart.data.errorMessages.invalideEmail)

            AppMessages.showError(requireContext(), signUpStart.data.errorMessages.invalideEmail)
            touchInhibitionManager.unInhibitTouch(binding.continueBtn)
            return
        }

        activity?.let { activity ->
            binding.activityIndicator.visibility = View.VISIBLE

            // The call runs asynchronously through enqueue; Retrofit delivers the callbacks on the
            // Android main thread, so views can be touched in them.
            val call = API.webservice(activity).validateEmail(email)

            call.enqueue(object : Callback<Model.EmailValidation> {
                override fun onResponse(
                    call: Call<Model.EmailValidation>,
                    response: Response<Model.EmailValidation>
                ) {
                    // Any 2xx status counts as successful; other statuses go to the else branch
                    // with the HTTP reason.
                    if (response.isSuccessful) {
                        response.body()?.let { body ->
                            if (body.success) {
                                // New, unverified email: continue to password creation
                                if (!body.data.isVerified && !body.data.emailAlreadyExist) {
                                    // Stored before navigating so the next step finds the address
                                    // in the shared view model.
                                    viewModel.email = email

                                    // Navigation and the button release wait for the exit
                                    // animation to finish, so the button stays locked during it
                                    // and cannot trigger a second request.
                                    endAnimations {
                                        findNavController().navigate(R.id.action_signUpEmailInputFragment_to_createPasswordFragment)

                                        touchInhibitionManager.unInhibitTouch(binding.continueBtn)
                                    }

                                } else if (body.data.isVerified && body.data.emailAlreadyExist) {
                                    AppMessages.showInfo(
                                        activity,
                                        message = signUpStart.data.errorMessages.accountAlreadyExists
                                    )

                                    // Released before handing over to the activity's login flow.
                                    touchInhibitionManager.unInhibitTouch(binding.continueBtn)
                                    this@SignUpEmailInputFragment.activity?.let {
                                        (it as SignUpActivity).startLogin()
                                    }
                                } else {
                                    // The address has an account that is not verified yet
                                    AppMessages.showInfo(
                                        activity,
                                        message = signUpStart.data.errorMessages.accountAlreadyExists
                                    )

                                    // Reached when exactly one of isVerified and emailAlreadyExist
                                    // is true; the user stays on this screen.
                                    touchInhibitionManager.unInhibitTouch(binding.continueBtn)
                                }
                            }
                            else {
                                // A failed body shows only its first error; with no errors the
                                // button is released silently.
                                if (!body.errors.isNullOrEmpty())
                                    AppMessages.showError(activity, body.errors.first().message)

                                touchInhibitionManager.unInhibitTouch(binding.continueBtn)
                            }
                        }
                        // The let above skips a null body, so this covers a 2xx reply without a
                        // body, e.g. a 204.
                        if (response.body() == null) {
                            AppMessages.showError(activity, activity.getString(R.string.error))

                            touchInhibitionManager.unInhibitTouch(binding.continueBtn)
                        }

                    } else {

                        // For example a 500 reply shows its HTTP status message.
                        AppMessages.showError(activity, response.message())

                        touchInhibitionManager.unInhibitTouch(binding.continueBtn)
                    }

                    // Hidden on every response path; on the navigation path this happens before
                    // the exit animation ends.
                    binding.activityIndicator.visibility = View.GONE
                }

                override fun onFailure(call: Call<Model.EmailValidation>, t: Throwable) {
                    // Shows each available text from the throwable, then releases the button and
                    // hides the indicator.
                    t.localizedMessage?.let {
                        AppMessages.showError(activity, it)
                    }

                    t.message?.let {
                        AppMessages.showError(activity, it)
                    }

                    touchInhibitionManager.unInhibitTouch(binding.continueBtn)

                    binding.activityIndicator.visibility = View.GONE
                }
            })
        }
    }

    //endregion

    // ========================================================
    // Animations
    // ========================================================

    //region Animations

    private fun setupAnimations() {
        // The email field slides while the title and button only fade.
        translationViews = listOf<View>(
            // Content
            binding.emailField
        )

        fadeViews = listOf<View>(
            // Content
            binding.titleTextArea,
            binding.continueBtn
        )

        // Plays the entrance right away, as soon as the texts are bound.
        doAnimations()
        // The resume that follows shows this entrance, so it replays nothing
        hasDoneAnimation = false
    }

    /**
     * Fades the title and button out and slides the email field off to the left; on completion it
     * flags the next entrance to come from the right, then runs the caller's action.
     */
    fun endAnimations(onComplete: () -> Unit) {
        // Fade Views
        FadeAnimations.fadeOut(fadeViews)

        SyncedAnimation().animateCenterToLeft(translationViews) {
            shouldBeRightAnimation = true

            onComplete()
        }
    }

    /**
     * Slides the field in from the side set by shouldBeRightAnimation, fades the other views in,
     * and flips the flag for the next entrance.
     */
    private fun doAnimations(onComplete: () -> Unit = {}) {
        // Translation Views
        if (shouldBeRightAnimation) {
            SyncedAnimation().animateRightToCenter(translationViews) {}

            // Fade Views
            FadeAnimations.fadeIn(fadeViews)

            shouldBeRightAnimation = false
        }
        else {
            SyncedAnimation().animateLeftToCenter(translationViews)

            // Fade Views
            FadeAnimations.fadeIn(fadeViews)

            shouldBeRightAnimation = true
        }

        // Marks that an entrance has run so onResume may replay it; setupAnimations resets this
        // right after its first call.
        hasDoneAnimation = true
    }

    //endregion
}
