/*
 * Shows a confirmation screen for adding a dependant and sends the request. It reads the email,
 * the no-account flag and the start texts from the DependantsViewModel owned by the activity. It
 * fills the labels from those values. Continue posts the email through the webservice and closes
 * DependantsActivity on success. While the request runs, the shared TouchInhibitionManager blocks
 * taps on the continue button, and every response or failure path releases it. The views slide in
 * from the right on the first showing and from the left on later ones.
 */
package dk.sylazo.saudiaramco.ui.fragments.profile

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.databinding.FragmentDependantConfirmBinding
import dk.sylazo.saudiaramco.interfaces.Webservice
import dk.sylazo.saudiaramco.ui.activities.profile.DependantsActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

class ConfirmDependantFragment : Fragment() {

    private lateinit var binding: FragmentDependantConfirmBinding

    private lateinit var viewModel: DependantsViewModel
    private lateinit var dependantStart: Model.DependantStart
    private lateinit var touchInhibitionManager: TouchInhibitionManager
    private lateinit var translationViews: List<View>
    private lateinit var fadeViews: List<View>
    private var hasDoneAnimation = false
    /**
     * Stays false until the first doAnimations call and is then set to true, which makes every
     * later entry slide in from the left.
     */
    private var shouldBeRightAnimation = false


    override fun onResume() {
        super.onResume()
        // Click handlers use this manager, so they depend on onResume having run before any tap
        // can reach a visible button.
        touchInhibitionManager = TouchInhibitionManager.instance
        if (hasDoneAnimation) {
            doAnimations {}
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDependantConfirmBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // setupData must run before the listeners, because continueAction reads the email from the
        // viewModel it assigns.
        setupData()
        setupAnimations()
        setupOnClickListeners()

    }

    private fun setupData() {
        viewModel = ViewModelProvider(requireActivity()).get(DependantsViewModel::class.java)
        // The activity has to publish dependantsStart before this fragment is created, or this
        // cast throws.
        dependantStart = viewModel.dependantsStart.value as Model.DependantStart
        setupLocalization()
    }

    private fun setupLocalization() {
        val start = dependantStart.data

        binding.emailAddress.text = viewModel.email
        binding.titleLabel.text = start.texts.confirmAddDependentIntroTitle
        binding.subTitleTextArea.text = Html.fromHtml(
            start.texts.confirmAddDependentIntroText, Html.FROM_HTML_MODE_COMPACT
        )


        binding.continueButton.text = start.texts.confirmAddDependentButtonLabel
        binding.backButton.text = start.texts.cancelButtonLabel

        //NoAccount
        if (viewModel.noAccount) {
            // This shows only when the flag is set, and toString drops any styling the HTML
            // produced, leaving plain text.
            binding.extraInfoTextView.text = Html.fromHtml(
                dependantStart.data.errorMessages.dependencyWithEmailNoAccount,
                Html.FROM_HTML_MODE_COMPACT
            ).toString()

            binding.extraInfoTextView.visibility=View.VISIBLE
        }
    }

    private fun setupOnClickListeners() {
        binding.continueButton.setOnClickListener {
            // A second tap is ignored while the button is inhibited, until the request path
            // releases it.
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            touchInhibitionManager.inhibitTouch(binding.continueButton)
            continueAction()
        }

        binding.backButton.setOnClickListener {
            activity?.let {
                (activity as DependantsActivity).navHost.navController.popBackStack()
            }
        }
    }

    private fun continueAction() {
        binding.activityIndicator.visibility = View.VISIBLE

        val webservice: Webservice = API.webservice(this.requireContext())

        webservice.dependantAdd(viewModel.email.toString())
            .enqueue(object : Callback<Model.DefaultResponse> {
                override fun onResponse(
                    call: Call<Model.DefaultResponse>,
                    response: Response<Model.DefaultResponse>
                ) {
                    // Left with back while the request ran: only the touch is released.
                    if (!isAdded) {
                        touchInhibitionManager.unInhibitTouch(binding.continueButton)
                        return
                    }
                    binding.activityIndicator.visibility = View.GONE
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // On success the activity closes. On failure only the first error
                            // message is shown.
                            if (it.success) {
                                AppMessages.showSuccess(
                                    requireContext(),
                                    getString(R.string.dependant_has_been_successfully_added)
                                )
                                activity?.let {
                                    (activity as DependantsActivity).closeAction()
                                }
                            } else {
                                if (!it.errors.isNullOrEmpty()) {
                                    val error = it.errors.first()
                                    AppMessages.showError(requireContext(), error.message)
                                }
                                touchInhibitionManager.unInhibitTouch(binding.continueButton)
                            }

                        }
                    }

                    // This runs after every branch above, so responses that are not 2xx and
                    // responses with no body also release the button.
                    touchInhibitionManager.unInhibitTouch(binding.continueButton)
                }

                // Network and conversion errors arrive here, and each non-null message is shown
                // before the button is released.
                override fun onFailure(call: Call<Model.DefaultResponse>, t: Throwable) {
                    if (!isAdded) {
                        touchInhibitionManager.unInhibitTouch(binding.continueButton)
                        return
                    }
                    t.localizedMessage?.let {
                        AppMessages.showError(requireContext(), it)
                    }

                    t.message?.let { AppMessages.showError(requireContext(), it) }
                    touchInhibitionManager.unInhibitTouch(binding.continueButton)
                    binding.activityIndicator.visibility = View.GONE
                }
            }
            )
    }

    private fun setupAnimations() {
        translationViews = listOf(
            binding.emailAddress,
            binding.separator,
            binding.extraInfoTextView,
            binding.continueButton,
            binding.backButton
        )

        fadeViews = listOf(binding.titleLabel, binding.subTitleTextArea)
        // This first call slides the views right to center and sets the flag. The separator
        // reaches 0.75 alpha only after the slide completes.
        doAnimations {
            binding.separator.alpha = 0.75F
        }

    }

    private fun doAnimations(onComplete: () -> Unit) {
        // For example, the first call animates right to center, and any later call animates left
        // to center. Both fade in the title and the subtitle.
        if (!shouldBeRightAnimation) {
            Animations.SyncedAnimation().animateRightToCenter(translationViews, onComplete)
            Animations.FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = true
        } else {
            Animations.SyncedAnimation().animateLeftToCenter(translationViews, onComplete)
            Animations.FadeAnimations.fadeIn(fadeViews)
        }
    }

    private fun endAnimations(onComplete: () -> Unit) {
        Animations.FadeAnimations.fadeOut(fadeViews)
        Animations.SyncedAnimation().animateCenterToLeft(translationViews) {
            shouldBeRightAnimation = true
            onComplete()
        }
    }

}
