/*
 * Shows the confirmation that a password reset link was sent and lets the user request it again.
 * When the activity is created, it reads the activity-scoped LoginViewModel for the start texts
 * and the stored email, fills in the title and link texts, fades them in and wires the resend
 * click. A click is ignored unless TouchInhibitionManager allows touch. Otherwise touch on the
 * link is blocked and a forgotPassword call is enqueued, and its callback unblocks touch, shows a
 * success or error message and hides the activity indicator.
 */
package dk.sylazo.saudiaramco.ui.fragments.login

import android.os.Bundle
import android.text.Html
import android.util.Log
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
import dk.sylazo.saudiaramco.databinding.FragmentLoginSentLinkBinding
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

class LoginSentLinkFragment : Fragment() {
    private lateinit var binding: FragmentLoginSentLinkBinding
    private lateinit var viewModel: LoginViewModel
    private lateinit var touchInhibitionManager: TouchInhibitionManager

    private lateinit var fadeViews: List<View>
    /**
     * Toggled by every doAnimations call.
     */
    private var shouldBeRightAnimation = true
    private var hasDoneAnimation = false

    /**
     * Set by setupData from the view model; reading it earlier throws because it is lateinit.
     */
    private lateinit var loginStart: Model.LoginStart

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentLoginSentLinkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to the activity, so all login fragments share one LoginViewModel with its start
        // data and stored email.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        // setupData must run before setupLocalization, which reads loginStart, and setupAnimations
        // fills fadeViews before doAnimations uses them.
        setupData()
        setupUI()
        setupLocalization()
        setupAnimations()
        setupClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // The click listener set in onActivityCreated reads this field, so it relies on onResume
        // having run before any click arrives.
        touchInhibitionManager = TouchInhibitionManager.instance
        activity?.let { activity ->
            (activity as LoginActivity).apply {
                showPageControl()
                // Marks this screen as page 3 of the login page control.
                setPageControlCurrentPage(3)
            }
        }
    }

    private fun setupData() {
        // The cast throws if the LiveData value is still null, so the start data must be posted
        // before this fragment is created.
        loginStart = viewModel.loginStart.value as Model.LoginStart
    }

    private fun setupUI() {

    }

    private fun setupLocalization() {
        loginStart.data.texts.apply {
            var stringToSet = forgotPasswordConfirmationText
            // Replaces every {email} placeholder, ignoring case: "Sent to {EMAIL}" with email "E"
            // gives "Sent to E". With no stored email the placeholder stays in the text.
            viewModel.getForgotPasswordEmail()?.let {
                stringToSet = stringToSet.replace("{email}", it, true)
            }
            // Parsed as HTML in compact mode, so markup in the server text is rendered rather than
            // shown literally.
            binding.titleTextArea.text = Html.fromHtml(
                stringToSet,
                Html.FROM_HTML_MODE_COMPACT
            )

            binding.resendLink.text = forgotPasswordResendEmailLinkText
        }
    }

    private fun setupAnimations() {
        fadeViews = listOf(
            binding.titleTextArea,
            binding.resendLink
        )
        doAnimations(onComplete = {
        })
    }

    private fun setupClickListeners() {
        binding.resendLink.setOnClickListener {
            // Drops the click while touch is blocked, such as while a resend request is still in
            // flight.
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            resendLinkActon()
        }
    }

    private fun resendLinkActon() {
        // Does nothing when no email was stored in the view model.
        viewModel.getForgotPasswordEmail()?.let { email ->
            touchInhibitionManager.inhibitTouch(binding.resendLink)
            resendLink(email)
        }
    }

    private fun doAnimations(onComplete: () -> Unit) {
        if (shouldBeRightAnimation) {
            Animations.FadeAnimations.fadeIn(
                views = fadeViews
            )
            shouldBeRightAnimation = false

        } else {
            Animations.FadeAnimations.fadeIn(
                views = fadeViews
            )
            shouldBeRightAnimation = true
        }

        hasDoneAnimation = true
    }

    private fun resendLink(email: String) {
        activity?.let { activity ->
            binding.activityIndicator.visibility = View.VISIBLE
            // The call is enqueued, so the callbacks run later. Both paths unblock touch and hide
            // the indicator, which keeps the link usable after any outcome.
            API.webservice(activity).forgotPassword(email).enqueue(object : Callback<Model.DefaultResponse> {
                override fun onResponse(
                    call: Call<Model.DefaultResponse>,
                    response: Response<Model.DefaultResponse>
                ) {
                    // Unlock touch for button
                    touchInhibitionManager.unInhibitTouch(binding.resendLink)
                    if (response.isSuccessful) {
                        response.body()?.let { okResponse ->
                            if (okResponse.success) {
                                AppMessages.showSuccess(activity, getString(R.string.email_sent))
                            } else {
                                // Shows only the first error's message; a failed result with no
                                // errors shows nothing.
                                if (okResponse.errors != null && !okResponse.errors.isNullOrEmpty()) {
                                    okResponse.errors.first().let { error ->
                                        AppMessages.showError(activity, error.message)
                                    }
                                }
                            }
                        }
                    } else {
                        var message = "message"

                        Log.e("[ForgotPasswordFragment:sendLinkToEmail:onFailure]", message)

                        // Shows the raw error body string as the message; with no error body only
                        // the log entry is written.
                        response.errorBody()?.let {
                            message = it.string()
                            AppMessages.showError(activity, message)
                        }
                    }

                    binding.activityIndicator.visibility = View.GONE
                }

                override fun onFailure(call: Call<Model.DefaultResponse>, t: Throwable) {
                    // Unlock touch for button
                    touchInhibitionManager.unInhibitTouch(binding.resendLink)
                    // The localized message is shown and the plain message is logged, each only
                    // when non-null.
                    t.localizedMessage?.let { message -> AppMessages.showError(activity, message) }
                    t.message?.let { message -> Log.e("[ForgotPasswordFragment:sendLinkToEmail:onFailure]", message)}
                    binding.activityIndicator.visibility = View.GONE
                }
            })
        }
    }
}
