/*
 * Collects a sign-up user's first and last name, checks that neither is blank, stores both in the
 * activity-scoped SignUpViewModel and then navigates to the email step. Labels and error texts
 * come from the Model.SignUpStart that the view model publishes, and its arrival triggers both
 * localization and the entrance animation. A direction flag kept on the fragment instance makes
 * the first entrance slide in from the left and the entrance after a forward exit slide in from
 * the right. The touch inhibition manager blocks repeated continue taps until validation fails or
 * navigation finishes.
 */
package dk.sylazo.saudiaramco.ui.fragments.signup

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.databinding.FragmentFullNameBinding
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity
import unnamed.Model

class FullNameFragment : Fragment() {

    private lateinit var binding: FragmentFullNameBinding

    private lateinit var touchInhibitionManager: TouchInhibitionManager

    private lateinit var viewModel: SignUpViewModel
    private lateinit var firebaseAnalytics: FirebaseAnalytics


    /**
     * Name fields slide horizontally, while the title and continue button only fade. Both lists
     * are filled in setupAnimations, which runs once localization data arrives.
     */
    private lateinit var translationViews : List<View>
    private lateinit var fadeViews : List<View>
    /**
     * Set by onResume after its first pass; when true, a later resume replays the entrance.
     */
    private var hasDoneAnimation = false
    /**
     * Chooses the entrance side: false slides in from the left, true from the right. doAnimations
     * flips it on each run, and endAnimations sets it to true.
     */
    private var shouldBeRightAnimation = false

    override fun onResume() {
        super.onResume()
        touchInhibitionManager = TouchInhibitionManager.instance
        // Skipped on the first resume because setupAnimations left the flag false.
        if(hasDoneAnimation) doAnimations {}
        hasDoneAnimation = true

        // Refills the fields from the view model so that names typed earlier survive the view
        // being rebuilt when navigating back.
        viewModel.firstName?.let {
            binding.userFullname.editText?.setText(it)
        }


        viewModel.lastName?.let {
            binding.lastName.editText?.setText(it)
        }

        // Page index 1 marks this step in the activity's page control, and the cast expects the
        // host to be SignUpActivity.
        activity?.let {
            val activity = it as SignUpActivity
            activity.showPageControl()
            activity.setPageControlCurrentPage(1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFullNameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity so the names and SignUpStart data are shared with the other
        // sign-up fragments.
        viewModel = ViewModelProvider(requireActivity()).get(SignUpViewModel::class.java)

        setupUI()
        setupData()
        setupOnClickListeners()
    }

    private fun setupUI() {
        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.search_white)
        // Left, top, right and bottom bounds give a 30-pixel-wide box with zero height.
        drawable?.setBounds(0, 0, 30, 0)

        binding.userFullname.setDrawableRight(drawable!!)
        binding.userFullname.endIconDrawable = drawable

        // Capitalizes each word and turns off suggestions for name entry.
        binding.userFullname.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS


        binding.lastName.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS or
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
    }

    private fun setupData() {
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed and
        // added again in the next onActivityCreated.
        viewModel.signUpStart.observe(viewLifecycleOwner, {
            when (it) {
                is Model.SignUpStart -> setupLocalization(it)
            }
        })


        firebaseAnalytics = Firebase.analytics
        val isAppParam = 1

        // Logged each time setupData runs, with is_logged_in sent as the string true or false.
        firebaseAnalytics.logEvent("choose_language") {
            param("is_app", isAppParam.toLong())
            param("platform", "Android")
            val state = Utils.userFlowState(requireContext())
            param("is_logged_in", (state == Utils.Companion.UserFlowState.LoggedIn).toString())
        }
    }


    private fun setupLocalization(signUpStart: Model.SignUpStart) {
        val data = signUpStart.data

        binding.userFullname.hint = data.texts.firstNameLabel.uppercase()
        binding.lastName.hint = data.texts.lastNameLabel.uppercase()
        binding.continueBtn.text = data.texts.continueButtonLabel
        binding.titleTextArea.text = data.texts.introTitle

        setupAnimations()
    }

    private fun setupOnClickListeners() {
        binding.continueBtn.setOnClickListener {
            // Ignores taps while touch is inhibited. The button stays blocked until continueAction
            // releases it on each of its exit paths.
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            touchInhibitionManager.inhibitTouch(binding.continueBtn)
            continueAction()
        }
    }

    private fun continueAction() {
        val fullname = binding.userFullname.editText?.text.toString().trim()
        val lastName = binding.lastName.editText?.text.toString().trim()
        // Expects the view model to already hold a Model.SignUpStart, the same value that filled
        // in the localized labels.
        val data = (viewModel.signUpStart.value as Model.SignUpStart).data
        // The first name is checked before the last name, so when both are empty only the
        // first-name error shows.
        if (fullname.isEmpty()) {
            val requiredMessage = data.errorMessages.firstNameRequired

            binding.userFullname.onError(requiredMessage)

            AppMessages.showError(requireContext(), requiredMessage)

            touchInhibitionManager.unInhibitTouch(binding.continueBtn)
            return
        }

        if (lastName.isEmpty()) {
            val requiredMessage = data.errorMessages.lastNameRequired

            binding.lastName.onError(requiredMessage)

            AppMessages.showError(requireContext(), requiredMessage)

            touchInhibitionManager.unInhibitTouch(binding.continueBtn)
            return
        }

        viewModel.firstName = fullname
        viewModel.lastName = lastName

        // Navigation waits for the exit slide to finish, and the button is released only after
        // that.
        endAnimations {
            findNavController().navigate(R.id.action_fullNameFragment_to_signUpEmailInputFragment)
            touchInhibitionManager.unInhibitTouch(binding.continueBtn)
        }
    }

    private fun setupAnimations() {
        translationViews = listOf(binding.userFullname, binding.lastName)
        fadeViews = listOf(binding.titleTextArea,binding.continueBtn)
        doAnimations {}
        // The resume that follows shows this entrance, so it replays nothing
        hasDoneAnimation = false
    }

    /**
     * Example: on the first entrance the flag is false, so the fields slide in from the left and
     * the flag becomes true. The next entrance slides in from the right and sets the flag back to
     * false.
     */
    private fun doAnimations(onComplete: () -> Unit) {
        if (shouldBeRightAnimation) {
            with(Animations.SyncedAnimation()) {
                animateRightToCenter(translationViews) {}
            }
            with(Animations.FadeAnimations) { fadeIn(fadeViews) }

            shouldBeRightAnimation = false
        } else {
            with(Animations.SyncedAnimation()) {
                animateLeftToCenter(translationViews)
            }
            with(Animations.FadeAnimations) { fadeIn(fadeViews) }

            shouldBeRightAnimation = true
        }

        hasDoneAnimation = true
    }

    /**
     * Fades out the title and button while the name fields slide left. Setting the flag to true
     * makes the return entrance come from the right, the side opposite to this exit.
     */
    private fun endAnimations(onComplete: () -> Unit) {
        with(Animations.FadeAnimations) { fadeOut(fadeViews) }
        with(Animations.SyncedAnimation()) {
            animateCenterToLeft(translationViews) {
                shouldBeRightAnimation = true
                onComplete()
            }
        }
    }
}
