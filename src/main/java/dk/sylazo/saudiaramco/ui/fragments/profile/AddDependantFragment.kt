/*
 * Collects an email address for a new dependant and checks it with the server. Depending on the
 * answer, it either shows an error or stores the result in the activity-scoped DependantsViewModel
 * and moves on to the confirm screen. Screen texts and error messages come from the
 * DependantsStart data already held by that view model. Continue taps are gated by the shared
 * TouchInhibitionManager: each accepted tap locks the button, and each outcome of the check
 * unlocks it. On entry the buttons slide in and the other views fade in; leaving for the confirm
 * screen reverses this before navigating.
 */
package dk.sylazo.saudiaramco.ui.fragments.profile

import android.os.Bundle
import android.text.Html
import android.text.InputType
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
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.databinding.FragmentDependantAddBinding
import dk.sylazo.saudiaramco.ui.activities.profile.DependantsActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model
import java.util.Locale

class AddDependantFragment : Fragment() {
    lateinit var binding: FragmentDependantAddBinding
    /**
     * Assigned in onResume, which runs before any tap can reach the click listeners that use it.
     */
    lateinit var touchInhibitionManager: TouchInhibitionManager

    private var hasDoneAnimation = false
    private lateinit var viewModel: DependantsViewModel
    /**
     * Server-provided texts and error messages, read once from the view model in setupData.
     */
    private lateinit var dependantStart: Model.DependantStart

    private lateinit var translationViews: List<View>
    private lateinit var fadeViews: List<View>
    /**
     * False until the first entry animation has played; from then on, entries slide in from the
     * left.
     */
    private var shouldBeRightAnimation = false

    override fun onResume() {
        super.onResume()
        touchInhibitionManager = TouchInhibitionManager.instance
        // The first entry animation is started from setupAnimations, so this only replays it when
        // hasDoneAnimation is set.
        if (hasDoneAnimation) {
            doAnimations(onComplete = {})
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDependantAddBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // setupData must run first, because the localization it triggers reads dependantStart,
        // which it assigns.
        setupData()
        setupAnimations()
        setupOnClickListeners()
    }

    private fun setupData() {
        viewModel = ViewModelProvider(requireActivity()).get(DependantsViewModel::class.java)
        // Requires the activity to have loaded dependantsStart before this fragment is created; a
        // null value throws here.
        dependantStart = viewModel.dependantsStart.value!!
        // The email input type gives the soft keyboard an email layout.
        binding.emailField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        setupLocalization()
    }

    private fun setupLocalization() {
        val texts = dependantStart.data.texts
        binding.titleLabel.text = texts.introTitle
        // introText is parsed as HTML and rendered in compact mode, so its markup becomes styling.
        binding.subTitleTextArea.text =
            Html.fromHtml(texts.introText, Html.FROM_HTML_MODE_COMPACT)
        // Locale.ROOT keeps the uppercased hint the same whatever the device language is.
        binding.emailField.hint = texts.emailLabel.uppercase(Locale.ROOT)
        binding.continueButton.text = texts.addDependentButtonLabel
        binding.backButton.text = texts.cancelButtonLabel
    }

    private fun setupOnClickListeners() {
        binding.continueButton.setOnClickListener {
            // Taps are ignored while the lock is held; the lock taken next is released by
            // whichever outcome validateEmail reaches.
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            touchInhibitionManager.inhibitTouch(binding.continueButton)
            continueAction()
        }
        binding.backButton.setOnClickListener {

            // Cancel pops this fragment off the activity's nav host; the cast requires the host
            // activity to be DependantsActivity.
            activity?.let {
                (it as DependantsActivity).navHost.navController.popBackStack()
            }
        }
    }

    private fun continueAction() {
        validateEmail()
    }

    private fun validateEmail() {
        // Clears the error text and disabled button left by an earlier already-added result before
        // checking again.
        binding.extraInfoTextView.visibility = View.GONE
        binding.continueButton.isEnabled = true

        // Trimmed so that the checked value and the one stored in the view model are the same
        // string.
        val emailFieldValue = binding.emailField.editText?.text.toString().trim()
        if (Utils.isValidEmail(emailFieldValue)) {
            binding.activityIndicator.visibility = View.VISIBLE
            // The reply says whether the address is already a dependant and whether an account
            // exists for it.
            val call = API.webservice(requireContext()).dependentValidateEmail(emailFieldValue)
            call.enqueue(object : Callback<Model.DependencyEmailValidation> {
                override fun onResponse(
                    call: Call<Model.DependencyEmailValidation>,
                    response: Response<Model.DependencyEmailValidation>
                ) {
                    // Left with cancel while the check ran: only the touch is released.
                    if (!isAdded) {
                        touchInhibitionManager.unInhibitTouch(binding.continueButton)
                        return
                    }
                    binding.activityIndicator.visibility = View.GONE
                    if (response.isSuccessful) {
                        val res = response.body()
                        if (res != null) {
                            if (res.success) {
                                when {
                                    res.data.alreadyAddedAsDependent -> {
                                        // The HTML message is flattened to plain text, so one
                                        // string serves both the popup and the label.
                                        val message = Html.fromHtml(
                                            dependantStart.data.errorMessages.dependencyWithEmailAlreadyAdded,
                                            Html.FROM_HTML_MODE_COMPACT
                                        ).toString()
                                        AppMessages.showError(requireContext(), message)
                                        // A single space puts the field in its error state without
                                        // repeating the message, which extraInfoTextView shows
                                        // instead.
                                        binding.emailField.onError(" ")
                                        binding.extraInfoTextView.text = message
                                        binding.extraInfoTextView.visibility = View.VISIBLE
                                        // Continue stays disabled until the next validateEmail
                                        // resets it; control then falls through to the release at
                                        // the end of onResponse.
                                        Animations.FadeAnimations.fadeOut(binding.continueButton)
                                        binding.continueButton.isEnabled = false
                                    }
                                    !res.data.accountWithEmailExists -> {
                                        // The return skips the release at the end of onResponse,
                                        // because showConfirmFragment releases the lock after
                                        // navigating.
                                        viewModel.noAccount = true
                                        viewModel.email = emailFieldValue
                                        showConfirmFragment()
                                        return
                                    }
                                    else -> {
                                        // An account exists but is not yet a dependant, so
                                        // noAccount is cleared in case an earlier check set it.
                                        viewModel.noAccount = false
                                        viewModel.email = emailFieldValue
                                        showConfirmFragment()
                                        return
                                    }
                                }
                            } else {
                                // Only the first server error is shown; an empty or null list
                                // shows nothing.
                                if (res.errors != null && res.errors!!.isNotEmpty()) {
                                    AppMessages.showError(requireContext(), res.errors!!.first().message)
                                }
                                touchInhibitionManager.unInhibitTouch(binding.continueButton)
                            }
                        }
                    }
                    // Runs after every response that does not move on to the confirm screen (which
                    // releases it after navigating), including HTTP errors and a null body, so the
                    // button is never left inhibited.
                    touchInhibitionManager.unInhibitTouch(binding.continueButton)
                }

                override fun onFailure(call: Call<Model.DependencyEmailValidation>, t: Throwable) {
                    // requireContext would throw once the fragment is detached, so this path only
                    // releases the lock.
                    if (!isAdded) {
                        touchInhibitionManager.unInhibitTouch(binding.continueButton)
                        return
                    }
                    // Both the localized and the plain message are shown when present.
                    t.localizedMessage?.let { AppMessages.showError(requireContext(), it) }
                    t.message?.let { AppMessages.showError(requireContext(), it) }
                    touchInhibitionManager.unInhibitTouch(binding.continueButton)
                    binding.activityIndicator.visibility = View.GONE
                }
            })
        } else {
            // A badly formed address never reaches the server; the text from the start data is
            // shown both as a popup and on the field.
            val invalidEmail = dependantStart.data.errorMessages.invalideEmail
            AppMessages.showError(requireContext(), invalidEmail)
            binding.emailField.onError(invalidEmail)
            touchInhibitionManager.unInhibitTouch(binding.continueButton)
        }
    }

    private fun showConfirmFragment() {
        activity?.let {
            (it as DependantsActivity).navHost.let {
                // Navigation waits for the exit animation to finish, and the touch lock is
                // released only after navigate has been called.
                endAnimations(onComplete = {
                    it.findNavController()
                        .navigate(R.id.action_addDependantFragment_to_confirmDependantFragment)
                    touchInhibitionManager.unInhibitTouch(binding.continueButton)
                })
            }
        }
    }

    //-- Animations

    private fun setupAnimations() {
        // The two buttons slide horizontally while the remaining views only fade.
        translationViews = listOf(*arrayOf(binding.continueButton, binding.backButton))
        fadeViews = listOf(
            *arrayOf(
                binding.titleLabel,
                binding.subTitleTextArea,
                binding.emailField,
                binding.extraInfoTextView
            )
        )

        doAnimations(onComplete = {})
    }

    private fun doAnimations(onComplete: () -> Unit) {
        // With the flag false, as on first entry, the buttons slide in from the right and the flag
        // is then set; with it set, including after endAnimations, they enter from the left.
        if (!shouldBeRightAnimation) {
            Animations.SyncedAnimation().animateRightToCenter(translationViews, onComplete = {})
            Animations.FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = true
        } else {
            Animations.SyncedAnimation().animateLeftToCenter(translationViews)
            Animations.FadeAnimations.fadeIn(fadeViews)
        }
    }

    private fun endAnimations(onComplete: () -> Unit) {
        Animations.FadeAnimations.fadeOut(fadeViews)
        // The flag is set in the completion, so a return to this screen slides in from the left,
        // the side the buttons left towards.
        Animations.SyncedAnimation().animateCenterToLeft(translationViews, onComplete = {
            shouldBeRightAnimation = true
            onComplete()
        })
    }
}
