/*
 * Runs the final sign-up step: it collects a password, terms acceptance and newsletter choice,
 * joins them with the name, email and language already held in the activity-scoped
 * SignUpViewModel, and posts the resulting user to the registration endpoint. Setup runs in
 * onActivityCreated in a fixed order: animations, then server texts and analytics, then widgets,
 * then click handlers. A successful reply logs an event, slides the form out and navigates to
 * email confirmation. A failed reply shows an error and re-enables the submit button. Two
 * animation flags carry the entrance direction across resumes.
 */
package dk.sylazo.saudiaramco.ui.fragments.signup

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.text.TextUtilsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import com.google.firebase.messaging.FirebaseMessaging

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations.FadeAnimations
import dk.sylazo.saudiaramco.classes.Animations.SyncedAnimation
import dk.sylazo.saudiaramco.classes.AppMessages.Companion.showError
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils.Companion.UserFlowState
import dk.sylazo.saudiaramco.classes.Utils.Companion.isArabic
import dk.sylazo.saudiaramco.classes.Utils.Companion.isValidPassword
import dk.sylazo.saudiaramco.classes.Utils.Companion.persistSignup
import dk.sylazo.saudiaramco.classes.Utils.Companion.userFlowState
import dk.sylazo.saudiaramco.databinding.FragmentCreatePasswordBinding
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity

import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

class CreatePasswordFragment : Fragment() {

    private lateinit var binding: FragmentCreatePasswordBinding
    private lateinit var viewModel: SignUpViewModel
    /**
     * Server-supplied labels, URLs and error messages, read once from the view model; every text
     * on this screen comes from here.
     */
    private lateinit var signUpStart: Model.SignUpStart
    private lateinit var touchInhibitionManager: TouchInhibitionManager
    private lateinit var translationViews: List<View>
    private lateinit var fadeViews: List<View>
    private lateinit var showPasswordDrawable: Drawable
    private lateinit var hidePasswordDrawable: Drawable
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Chooses the next entrance direction; doAnimations flips it and endAnimations sets it true
     * after sliding out left.
     */
    private var shouldBeRightAnimation = false
    /**
     * Lets onResume replay the entrance only when the view was already shown, not on the first
     * resume after setupAnimations.
     */
    private var hasDoneAnimation = false
    /**
     * Filled asynchronously by the messaging token task, so it stays empty if that task has not
     * finished or failed before submit.
     */
    private var deviceToken = ""


    override fun onResume() {
        super.onResume()
        // Assigned here, and onResume always follows onActivityCreated, so the click handlers that
        // use it find it set.
        touchInhibitionManager = TouchInhibitionManager.instance
        // A resume without a new view, such as returning from the terms browser, replays the
        // entrance; a fresh view skips it.
        if (hasDoneAnimation) {
            doAnimations { }
        }
        hasDoneAnimation = true
        val parent = (activity as SignUpActivity?)
        parent?.let {
            it.showPageControl()
            // Marks this as page index 3 in the activity's page indicator.
            it.setPageControlCurrentPage(3)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentCreatePasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to the activity gives this fragment the same SignUpViewModel instance as the
        // earlier sign-up screens.
        viewModel = ViewModelProvider(requireActivity()).get(SignUpViewModel::class.java)
        // Throws if no earlier step has posted signUpStart, because the later setup steps all read
        // it.
        signUpStart = viewModel.signUpStart.value!!
        setupAnimations()
        // Must come after signUpStart is set, since setupLocalization reads its texts.
        setupData()
        setupUI()
        setupOnClickListeners()
    }

    private fun setupData() {
        // The listener fires later; a submit before then sends the empty token.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                deviceToken = task.result!!
            }
        }
        setupLocalization()

        firebaseAnalytics = Firebase.analytics
        // is_logged_in is sent as the string "true" or "false", not as a number.
        firebaseAnalytics.logEvent("signup_continue2") {
            this.param("is_app", 1L)
            this.param("platform", "Android")
            this.param(
                "is_logged_in", (userFlowState(requireContext()) == UserFlowState.LoggedIn).toString()
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupUI() {
        // Both drawables must be loaded before setVisiblePasswordIcon runs, or the lateinit read
        // throws.
        showPasswordDrawable = resources.getDrawable(R.drawable.eyes, null)
        hidePasswordDrawable = resources.getDrawable(R.drawable.eyes_close, null)

        // Starts masked; the toggle later compares inputType against the exact visible-password
        // flag combination.
        binding.passwordField.editText!!.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        setVisiblePasswordIcon(false)

        if (!isArabic()) {
            binding.passwordField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        } else {
            binding.passwordField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }

        // Tapping the eye icon at the end of the field toggles password visibility
        binding.passwordField.editText!!.setOnTouchListener { _, event ->
            val direction: Int = TextUtilsCompat.getLayoutDirectionFromLocale(
                Locale.getDefault()
            )

            // In LTR the eye is the right compound drawable, slot 2. A release counts when rawX is
            // at or past the field's right edge minus a sixth of the icon width: right 1000 and
            // icon width 60 give a threshold of 990.
            if (direction == View.LAYOUT_DIRECTION_LTR) {
                if (event.action == MotionEvent.ACTION_UP) {
                    if (event.rawX >= (binding.passwordField.editText!!.right - binding.passwordField.editText!!.compoundDrawables[2].bounds.width() / 6)) {
                        // Any inputType other than the exact visible combination is treated as
                        // masked, so the tap reveals it.
                        if (binding.passwordField.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                            binding.passwordField.editText!!.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            setVisiblePasswordIcon(false)
                        } else {
                            binding.passwordField.editText!!.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            setVisiblePasswordIcon(true)
                        }
                        // Consuming the release keeps the EditText's own handling from seeing it.
                        return@setOnTouchListener true
                    }
                }
            } else {
                if (event.action == MotionEvent.ACTION_UP) {
                    // In RTL the eye sits at the left end, and the zone is the field's left padding,
                    // which holds the eye: a release further right is in the text.
                    if (event.x <= binding.passwordField.editText!!.totalPaddingLeft) {
                        if (binding.passwordField.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                            binding.passwordField.editText!!.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            setVisiblePasswordIcon(false)
                        } else {
                            binding.passwordField.editText!!.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            setVisiblePasswordIcon(true)
                        }
                        return@setOnTouchListener true
                    }
                }
            }
            // Other touches fall through to normal editing.
            return@setOnTouchListener false
        }

        // With no terms URL the label acts as the checkbox; setting isChecked in code does not
        // fire the checkbox's click listener, so a shown terms error stays up.
        binding.termsAndConditionLabel.setOnClickListener {
            val termsUrl = signUpStart.data.texts.termsAndConditionUrl
            if (termsUrl.isNullOrEmpty()) {
                binding.termsCheckBox.isChecked = !binding.termsCheckBox.isChecked
            } else {
                firebaseAnalytics.logEvent("signup_terms") {
                    this.param("is_app", 1L)
                    this.param("platform", "Android")
                    this.param(
                        "is_logged_in",
                        (userFlowState(requireContext()) == UserFlowState.LoggedIn).toString()
                    )
                }
                // Opens the URL in whatever activity handles ACTION_VIEW, usually a browser.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl))
                startActivity(browserIntent)
            }
        }
    }

    /**
     * Keeps the start, top and bottom drawables and replaces only the end slot: true shows the
     * open eye, false the closed one.
     */
    private fun setVisiblePasswordIcon(show: Boolean) {
        binding.passwordField.editText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            binding.passwordField.editText!!.compoundDrawablesRelative[0],
            binding.passwordField.editText!!.compoundDrawablesRelative[1],
            if (show) {
                showPasswordDrawable
            } else {
                hidePasswordDrawable
            },
            binding.passwordField.editText!!.compoundDrawablesRelative[3]
        )
    }

    private fun setupLocalization() {
        // uppercase() uses the default locale's rules.
        binding.passwordField.hint = signUpStart.data.texts.passwordLabel.uppercase()
        // Parsing as HTML and then calling toString strips tags and styling, leaving plain text
        // with entities decoded.
        binding.passwordHelpText.text =
            Html.fromHtml(signUpStart.data.texts.passwordHelpText).toString()
        // The checkbox has no text of its own; the separate label carries the terms text and its
        // own click action.
        binding.termsCheckBox.text = ""
        binding.termsAndConditionLabel.text = signUpStart.data.texts.acceptTermsText
        binding.newsletterCheckBox.text = signUpStart.data.texts.acceptSubscribeText
        binding.titleTextArea.text = signUpStart.data.texts.introTitle
        binding.createAccountBtn.text = signUpStart.data.texts.submitButtonLabel
    }

    private fun setupOnClickListeners() {
        binding.createAccountBtn.setOnClickListener {
            // A request in flight has inhibited the button, so repeat taps are dropped until one
            // of the response paths releases it.
            if (!touchInhibitionManager.isTouchAllowed()) {
                return@setOnClickListener
            }
            createUserAction()
        }

        binding.termsCheckBox.setOnClickListener {
            // Acts only when the error's alpha is exactly 1, so a tap during a fade leaves it
            // alone.
            if (binding.termsErrorTextView.alpha == 1f) {
                FadeAnimations.fadeOut(binding.termsErrorTextView)
                binding.termsErrorTextView.isVisible = false
            }
        }
    }

    private fun createUserAction() {
        // Terms are checked before the password, so a missing acceptance is reported first.
        if (!binding.termsCheckBox.isChecked) {
            val termRequiredMsg: String = signUpStart.data.errorMessages.acceptTermsRequired
            showError(requireContext(), termRequiredMsg)
            binding.termsErrorTextView.text = termRequiredMsg
            binding.termsErrorTextView.isVisible = true
            FadeAnimations.fadeIn(binding.termsErrorTextView)
            return
        }

        // Stored before password validation, so these choices persist in the view model even when
        // the password is rejected.
        viewModel.acceptTerms = binding.termsCheckBox.isChecked
        viewModel.subscribedToNews = binding.newsletterCheckBox.isChecked

        val password = binding.passwordField.editText?.text.toString()

        // The validation rules live in isValidPassword; a failure marks the field and also shows a
        // general error.
        if (!isValidPassword(password)) {
            val passwordRequired = signUpStart.data.errorMessages.passwordRequired
            binding.passwordField.onError(passwordRequired)
            showError(requireContext(), passwordRequired)
            return
        }

        val email = viewModel.email
        val firstName = viewModel.firstName
        val lastName = viewModel.lastName
        val langCode = viewModel.langCode
        val acceptTerms = viewModel.acceptTerms
        val subscribedToNews = viewModel.subscribedToNews

        // Missing earlier-step data ends the method without a message, and the button is not yet
        // inhibited, so it stays usable.
        if (email == null || email.isEmpty() ||
            firstName == null || firstName.isEmpty() ||
            lastName == null || lastName.isEmpty() ||
            password.isEmpty() ||
            langCode == null || langCode.isEmpty()
        ) {
            return
        }

        // From here the button is locked until the registration callback or the post-navigation
        // step releases it.
        touchInhibitionManager.inhibitTouch(binding.createAccountBtn)

        val deviceInfo = Model.DeviceInfo(
            deviceToken
        )

        // Arguments are positional and must follow Model.User's constructor order.
        val user = Model.User(
            firstName,
            lastName,
            email,
            password,
            acceptTerms,
            subscribedToNews,
            langCode,
            "d",
            deviceInfo
        )

        // The user is saved to the view model and persisted before the network call, so both
        // remain even if registration fails.
        viewModel.user = user

        persistSignup(requireContext(), user, signUpStart)

        registerUser(user)
    }

    /**
     * Touch is released only after navigation, inside the slide-out completion, so the button
     * cannot be tapped during the exit.
     */
    private fun goToEmailConfirmation() {
        firebaseAnalytics.logEvent("signup_confirmation") {
            this.param("is_app", 1L)
            this.param("platform", "Android")
            this.param(
                "is_logged_in", (userFlowState(requireContext()) == UserFlowState.LoggedIn).toString()
            )
        }

        endAnimations {
            findNavController().navigate(R.id.action_createPasswordFragment_to_signUpEmailConfirmationFragment)
            touchInhibitionManager.unInhibitTouch(binding.createAccountBtn)
        }
    }

    private fun setupAnimations() {
        // These views slide horizontally, while fadeViews only change opacity.
        translationViews = listOf(
            binding.passwordField,
            binding.passwordHelpText,
            binding.termsCheckBoxLayout,
            binding.newsletterCheckBox
        )
        fadeViews = listOf(
            binding.titleTextArea,
            binding.createAccountBtn
        )
        doAnimations { }
        // The resume that follows shows this entrance, so it replays nothing
        hasDoneAnimation = false
    }


    private fun endAnimations(completionHandler: () -> Unit) {
        // Fades run alongside the slide, but navigation waits for the slide's completion.
        SyncedAnimation().animateCenterToLeft(translationViews) {
            // Set before the handler runs, so returning to this screen enters from the right.
            shouldBeRightAnimation = true
            completionHandler()
        }
        FadeAnimations.fadeOut(fadeViews)
    }

    /**
     * Example: the first show has the flag false, so views enter from the left and the flag
     * becomes true. After endAnimations sets true, the next entrance comes from the right and the
     * flag becomes false. The completionHandler parameter is not invoked.
     */
    private fun doAnimations(completionHandler: () -> Unit) {
        if (shouldBeRightAnimation) {
            SyncedAnimation().animateRightToCenter(translationViews) {}
            FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = false
        } else {
            SyncedAnimation().animateLeftToCenter(translationViews)
            FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = true
        }
        hasDoneAnimation = true
    }

    private fun registerUser(user: Model.User) {
        // With no activity attached, nothing is sent.
        activity?.let { currentActivity ->
            binding.activityIndicator.isVisible = true
            API.webservice(currentActivity).registerUser(user).enqueue(object : Callback<Model.DefaultResponse> {
                override fun onResponse(
                    call: Call<Model.DefaultResponse>,
                    response: Response<Model.DefaultResponse>
                ) {
                    // Three outcomes follow: an HTTP success with success true navigates; an HTTP
                    // success with a false flag or no body shows a message; a non-2xx status shows
                    // the raw error body.
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.success) {
                                goToEmailConfirmation()
                            } else {
                                // When errors has entries, only the first message is logged and
                                // shown.
                                it.errors?.let { error ->
                                    if (error.isNotEmpty()) {
                                        Log.e("[SignUpCreatePasswordFragment:registerUser:onResponse:error]", error.first().message)
                                        showError(currentActivity, error.first().message)
                                    }
                                }
                                // Covers a null or empty errors list, so exactly one message
                                // appears either way.
                                if (it.errors.isNullOrEmpty()) showError(currentActivity, currentActivity.getString(R.string.error))
                                touchInhibitionManager.unInhibitTouch(binding.createAccountBtn)
                            }
                        } ?: run {
                            showError(currentActivity, currentActivity.getString(R.string.error))
                            touchInhibitionManager.unInhibitTouch(binding.createAccountBtn)
                        }
                    } else {
                        // The body text is shown to the user as it stands; string() reads the
                        // stream once.
                        response.errorBody()?.let { body ->
                            val errorText = body.string()
                            showError(currentActivity, errorText)
                            Log.e("[SignUpCreatePasswordFragment:registerUser]", errorText)
                        }
                        touchInhibitionManager.unInhibitTouch(binding.createAccountBtn)
                    }
                    // On success the indicator hides while the slide-out is still running.
                    binding.activityIndicator.isVisible = false
                }

                override fun onFailure(
                    call: Call<Model.DefaultResponse>,
                    t: Throwable
                ) {
                    // A throwable without a localized message shows nothing, but the button is
                    // still released.
                    t.localizedMessage?.let { errorMsg ->
                        showError(currentActivity, errorMsg)
                        Log.e("[SignUpCreatePasswordFragment:registerUser:onFailure]", errorMsg)
                    }
                    touchInhibitionManager.unInhibitTouch(binding.createAccountBtn)
                    binding.activityIndicator.isVisible = false
                }
            })
        }
    }
}
