/*
 * Runs the first sign-up screen. It logs a sign-up start analytics event and may skip ahead to a
 * later screen based on the activity's checkShouldGoTo result. Otherwise it fetches the sign-up
 * start content, stores it in the SignUpViewModel shared with the activity, and observes that
 * value to fill the localized texts and language buttons and then animate the views in. Click
 * listeners are attached only after a successful fetch. The continue button animates the views
 * out, stores the chosen language code in the view model and navigates to the full name screen.
 */
package dk.sylazo.saudiaramco.ui.fragments.signup

import android.graphics.Color
import android.os.Bundle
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
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.classes.Utils.Companion.UserFlowState
import dk.sylazo.saudiaramco.classes.Utils.Companion.userFlowState
import dk.sylazo.saudiaramco.databinding.FragmentSignUpLanguageBinding
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

class SignUpLanguageFragment : Fragment() {

    /**
     * Assigned only in setupAnimations after a successful fetch, which is why onPause checks
     * initialization before touching them.
     */
    private lateinit var fadeViews: List<View>
    private lateinit var translationViews: List<View>
    /**
     * False until the first doAnimations call. After that, each onResume replays the entrance with
     * a left-to-center slide.
     */
    private var shouldBeRightAnimation = false

    private lateinit var viewModel: SignUpViewModel
    private lateinit var binding: FragmentSignUpLanguageBinding

    /**
     * Server-provided codes replace these defaults in setupLocalization, and letsGoAction copies
     * one of them into viewModel.langCode.
     */
    private var englishLangCode: String = "en"
    private var arabicLangCode: String = "ar"

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var touchInhibitionManager: TouchInhibitionManager

    override fun onResume() {
        super.onResume()

        touchInhibitionManager = TouchInhibitionManager.instance

        // On the first resume the flag is false and nothing animates here, because the entrance
        // waits for the fetched data. The flag only becomes true after setupAnimations has filled
        // both view lists.
        if (shouldBeRightAnimation) {
            doAnimations()
        }

        (activity as SignUpActivity?)?.hidePageControl()
    }

    override fun onPause() {
        super.onPause()

        // Reset all of the animations so they are not visible in the transition.
        if (::fadeViews.isInitialized) {
            fadeViews.forEach { view -> view.alpha = 0f }
        }

        if (::translationViews.isInitialized) {
            // The translation views are hidden by alpha as well, not by moving them back.
            translationViews.forEach { view -> view.alpha = 0f }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSignUpLanguageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = Firebase.analytics

        // Logged every time this runs, before any redirect decision.
        firebaseAnalytics.logEvent("signup_start") {
            param("is_app", 1.toLong())
            param("platform", "Android")
            param("is_logged_in", (userFlowState(requireContext()) == UserFlowState.LoggedIn).toString())
        }

        // If the host is not a SignUpActivity, the method stops after logging and viewModel stays
        // uninitialized.
        val signUpActivity = activity as SignUpActivity? ?: return
        val navigate = signUpActivity.checkShouldGoTo()
        // Only these two marker strings redirect. Any other value, null included, loads the page.
        when {
            //goes to the topic selection fragment
            navigate == "goToTopicSelection" ->
                findNavController().navigate(R.id.action_signUpLanguageFragment_to_topicSelectionFragment)

            //goes to the email confirmation fragment
            navigate == "goToEmailConfirmation" ->
                findNavController().navigate(R.id.action_signUpLanguageFragment_to_signUpEmailConfirmationFragment)

            else -> {
                // Obtain the ViewModel shared with the activity.
                viewModel = ViewModelProvider(requireActivity()).get(SignUpViewModel::class.java)

                // Get the sign up start data.
                getSignUpStart()
            }
        }
    }

    private fun setupData() {
        // The value is stored before this observer is registered, so the observer receives it once
        // the view lifecycle is active. The type check skips the null value that onFailure can
        // store.
        viewModel.signUpStart.observe(viewLifecycleOwner) {
            when (it) {
                is Model.SignUpStart -> {
                    // Setup the page localization.
                    setupLocalization(it)

                    // Setup the animations.
                    setupAnimations()
                }
            }
        }
    }

    private fun setupLocalization(signUpStart: Model.SignUpStart) {
        val data = signUpStart.data
        // introText is HTML; compact mode turns it into styled text for the title area.
        val spanned = Html.fromHtml(data.texts.introText, Html.FROM_HTML_MODE_COMPACT)

        binding.titleTextArea.text = spanned

        binding.languagesTitle.text = data.texts.languageLabel
        binding.languagesSubtitle.text = data.texts.languageHelpText
        // Index 1 is treated as English and index 0 as Arabic. The languages list needs at least
        // two entries, or this throws IndexOutOfBoundsException.
        binding.englishCheckButton.text = data.languages[1].title
        binding.arabicCheckButton.text = data.languages[0].title
        binding.letsGoButton.text = data.texts.startButtonLabel
        binding.alreadyLoggedInButton4.text = data.texts.alreadyHaveAccountLinkText

        englishLangCode = data.languages[1].languageCode.toString()
        arabicLangCode = data.languages[0].languageCode.toString()

        // Arabic is selected for any locale other than "en", so a locale such as "da" selects
        // Arabic. English is set to the opposite, so exactly one button is selected.
        binding.arabicCheckButton.isSelected = Utils.getLocale(requireContext()) != "en"
        binding.englishCheckButton.isSelected = !binding.arabicCheckButton.isSelected

        // The selected button gets black text and the other gets white.
        binding.arabicCheckButton.setTextColor(if (binding.arabicCheckButton.isSelected) Color.BLACK else Color.WHITE)
        binding.englishCheckButton.setTextColor(if (binding.englishCheckButton.isSelected) Color.BLACK else Color.WHITE)
    }

    private fun setupOnClickListeners() {
        binding.letsGoButton.setOnClickListener {
            // Taps are ignored while touch is inhibited. The inhibition set below is lifted only
            // in letsGoAction's completion, so repeated taps cannot start a second navigation.
            if (!touchInhibitionManager.isTouchAllowed()) {
                return@setOnClickListener
            }

            touchInhibitionManager.inhibitTouch(binding.letsGoButton)

            letsGoAction()
        }

        binding.englishCheckButton.setOnClickListener {
            // Acts only when tapping the unselected button while the locale is not already
            // English. toggleLanguage flips the locale rather than setting a specific one. The
            // selection state is not changed here.
            if (!it.isSelected && Utils.getLocale(requireContext()) != "en") {
                Utils.setHasChangedLanguageSignup(requireContext(), true)
                Utils.toggleLanguage(requireContext())
            }
        }

        binding.arabicCheckButton.setOnClickListener {
            if (!it.isSelected && Utils.getLocale(requireContext()) != "ar") {
                Utils.setHasChangedLanguageSignup(requireContext(), true)
                Utils.toggleLanguage(requireContext())
            }
        }

        binding.alreadyLoggedInButton4.setOnClickListener {
            // Uses the same parameters as the signup_start event.
            firebaseAnalytics.logEvent("signup_already_have_account") {
                param("is_app", 1.toLong())
                param("platform", "Android")
                param("is_logged_in", (userFlowState(requireContext()) == UserFlowState.LoggedIn).toString())
            }

            (activity as SignUpActivity?)?.startLogin()
        }
    }

    private fun getSignUpStart() {
        val signUpActivitySafe = activity ?: return
        // The spinner is hidden again at the end of both callbacks.
        binding.activityIndicator.visibility = View.VISIBLE

        val service = API.webservice(signUpActivitySafe)
        service.getSignUpStart().enqueue(object : Callback<Model.SignUpStart> {
            override fun onResponse(
                call: Call<Model.SignUpStart>,
                response: Response<Model.SignUpStart>
            ) {
                if (response.isSuccessful) {
                    // Successful connection.
                    val res = response.body()

                    // A successful response with a null body does nothing beyond hiding the
                    // spinner.
                    if (res != null) {
                        // On success the order matters: the value is stored before setupData
                        // observes it, then the listeners are attached.
                        if (res.success) {
                            // Store the sign up start data.
                            viewModel.signUpStart.value = res

                            // Setup the data.
                            setupData()

                            // Setup the on click listeners.
                            setupOnClickListeners()
                        } else {
                            // Show an error.
                            AppMessages.showError(signUpActivitySafe, getString(R.string.error))
                            closeAction()
                        }
                    }
                } else {
                    // Error response.
                    val err = response.errorBody()
                    // A non-2xx response shows the error body text only if a body exists, but the
                    // screen is always closed.
                    err?.let {
                        AppMessages.showError(signUpActivitySafe, it.string())
                    }
                    closeAction()
                }

                binding.activityIndicator.visibility = View.GONE
            }

            override fun onFailure(call: Call<Model.SignUpStart>, t: Throwable) {
                // When the throwable has no message, nothing is logged, the view model is not
                // reset and no error is shown. closeAction still runs.
                t.localizedMessage?.let {
                    Log.d("Login Error", it)
                    viewModel.signUpStart.value = null
                    AppMessages.showError(signUpActivitySafe, it)
                }

                closeAction()
                binding.activityIndicator.visibility = View.GONE
            }
        })
    }

    private fun closeAction() {
        (activity as SignUpActivity?)?.closeAction()
    }

    private fun letsGoAction() {
        endAnimations {
            // The selection is read only after the slide-out has finished, inside the completion
            // callback.
            if (binding.arabicCheckButton.isSelected) {
                viewModel.langCode = arabicLangCode
            } else {
                viewModel.langCode = englishLangCode
            }
            findNavController().navigate(R.id.action_signUpLanguageFragment_to_fullNameFragment)

            // Touch is re-enabled after navigation has been requested.
            touchInhibitionManager.unInhibitTouch(binding.letsGoButton)
        }
    }

    private fun setupAnimations() {
        // Views that slide in from the side.
        translationViews = listOf(binding.languagesTitle, binding.languagesSubtitle, binding.languagesLinearLayout)

        // These views fade in and out in place while the translation views slide.
        fadeViews = listOf(binding.titleTextArea, binding.letsGoButton, binding.alreadyLoggedInButton4)

        doAnimations()
    }

    private fun endAnimations(onComplete: () -> Unit) {
        // The completion callback is tied only to the slide animation. The fade-out runs alongside
        // it without a callback.
        Animations.SyncedAnimation()
            .animateCenterToLeft(translationViews, onComplete)
        Animations.FadeAnimations.fadeOut(fadeViews)
    }

    private fun doAnimations(onComplete: () -> Unit = {}) {
        // The first call slides in from the right and sets the flag. Later calls, made from
        // onResume after returning to this screen, slide in from the left and never invoke
        // onComplete.
        if (!shouldBeRightAnimation) {
            Animations.SyncedAnimation()
                .animateRightToCenter(translationViews, onComplete)

            Animations.FadeAnimations.fadeIn(fadeViews)

            shouldBeRightAnimation = true
        } else {
            Animations.SyncedAnimation()
                .animateLeftToCenter(translationViews)

            Animations.FadeAnimations.fadeIn(fadeViews)
        }
    }
}
