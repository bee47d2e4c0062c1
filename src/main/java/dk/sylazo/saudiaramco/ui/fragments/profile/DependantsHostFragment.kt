/*
 * Loads two pieces of data about a dependant's link to a host account and lets the user break that
 * link. After the view exists, setupData asks the server for the screen's texts (dependantsStart)
 * and for the host's details (dependantHost). The texts fill the labels and then start the entry
 * animation. The host details show the email and store the email and id in a view model shared
 * with the activity. The disconnect action opens a yes/no dialog built from the loaded texts, and
 * Yes sends a delete request with the stored id, closing the activity on success.
 */
package dk.sylazo.saudiaramco.ui.fragments.profile

import android.app.AlertDialog
import android.content.DialogInterface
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
import dk.sylazo.saudiaramco.databinding.FragmentDependantsHostBinding
import dk.sylazo.saudiaramco.ui.activities.profile.DependantsActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

/**
 * Expects to be hosted by DependantsActivity: the back button and a successful delete both cast
 * the activity to that type, so any other host would fail with a ClassCastException.
 */
class DependantsHostFragment : Fragment() {

    /**
     * Set in onCreateView; every other method and every network callback reaches views through it,
     * so none of them may run before the view is inflated.
     */
    private lateinit var binding: FragmentDependantsHostBinding
    /**
     * Reassigned from the shared TouchInhibitionManager instance on each resume.
     */
    private var touchInhibitionManager: TouchInhibitionManager? = null
    /**
     * fadeViews and translationViews are lateinit and filled only in setupAnimations, which runs
     * after a clean texts response; doAnimations and endAnimations read them, so calling either
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var fadeViews: List<View>
    private lateinit var translationViews: List<View>
    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance other fragments
     * of that activity get; it carries the start model and the host email and id between them.
     */
    private lateinit var viewModel: DependantsViewModel

    // UTILITY
    private var hasDoneAnimation: Boolean = false
    /**
     * Chooses the slide direction in doAnimations: false slides in from the right, true from the
     * left. It starts false and becomes true after the first entry animation or any exit
     * animation.
     */
    private var shouldBeRightAnimation: Boolean = false

    // MODELS
    private lateinit var dependantStart: Model.DependantStart

    override fun onResume() {
        super.onResume()
        this.touchInhibitionManager = TouchInhibitionManager.instance

        // Replays the entry animation on return to the screen only once hasDoneAnimation is true;
        // the flag starts false, so the first resume skips this and the first entry animation
        // comes from setupLocalization instead.
        if (hasDoneAnimation) {
            doAnimations {}
        }
    }

    /** -----------------------------------------------------------------------------------
     ** lifecycle methods
     ** --------------------------------------------------------------------------------- */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentDependantsHostBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so binding is ready for the requests and listeners; the
        // listeners are live before any response arrives, which is why disconnectAction checks
        // that the texts have loaded.
        setupData()
        setupOnClickListeners()
    }


    /** -----------------------------------------------------------------------------------
     ** setup methods
     ** --------------------------------------------------------------------------------- */

    private fun setupData() {
        // Scoped to the activity rather than this fragment, so what is written here outlives this
        // fragment and is visible to sibling fragments.
        viewModel = ViewModelProvider(requireActivity()).get(
            DependantsViewModel::class.java
        )

        // Both requests are enqueued without waiting on each other, so their responses may arrive
        // in either order; each callback updates only its own views.
        getDependantsStart()
        getDependantsHost()
    }

    /**
     * Called only from a clean texts response, because it reads dependantStart, which is lateinit
     * and assigned just before the call.
     */
    private fun setupLocalization() {
        // The outer apply exposes texts from the response data and the inner one the binding's
        // views, so each assignment reads as view = text.
        dependantStart.data.apply {
            this@DependantsHostFragment.binding.apply {
                titleLabel.text = texts.dependencyIntroTitle
                // setting the html-data into the subTitleTextArea
                subTitleTextArea.text = Html.fromHtml(
                    texts.dependencyIntroText,
                    Html.FROM_HTML_MODE_COMPACT
                )
                dependantsLabel.text = texts.myDependencyLabel
                dependantAction.text = texts.myDependencyDisconnectLabel
                backButton.text = texts.cancelButtonLabel
                // setting the html-data into the disconnectWarning
                disconnectWarning.text = Html.fromHtml(
                    texts.myDependencyDisconnectInfoText,
                    Html.FROM_HTML_MODE_COMPACT
                )
                backButton.text = texts.cancelButtonLabel
            }
        }

        // Started only after the labels have their text, so the views fade in with final content;
        // this call also fills the view lists that doAnimations needs.
        setupAnimations()
    }

    private fun setupOnClickListeners() {
        // Tapping only opens a confirmation; the delete request itself is sent solely from the
        // dialog's Yes button.
        binding.dependantAction.setOnClickListener {
            this@DependantsHostFragment.disconnectAction()
        }
        binding.backButton.setOnClickListener {
            // activity is null while the fragment is detached, and then the tap does nothing.
            activity?.let { parent ->
                // if there's a parent, close the activity
                (parent as DependantsActivity).closeAction()
            }
        }
    }

    private fun getDependantsStart() {
        activity?.let {
            // Shown before the call and hidden in both onResponse and onFailure; the host request
            // shares this indicator, so whichever response comes first hides it while the other
            // may still be running.
            binding.activityIndicator.visibility = View.VISIBLE

            // Retrofit's enqueue runs the call off the main thread and on Android delivers the
            // callbacks on the main thread, so they can touch views directly.
            API.webservice(it).dependantsStart()
                .enqueue(object : Callback<Model.DependantStart> {
                    override fun onResponse(
                        call: Call<Model.DependantStart>,
                        response: Response<Model.DependantStart>
                    ) {
                        // Three outcomes: a 2xx body with a non-empty errors list shows the first
                        // error, a 2xx body without errors stores the data, and a non-2xx only
                        // logs the error body. A 2xx with a null body only hides the indicator.
                        when (response.isSuccessful) {
                            true -> with(response.body()) {
                                // sanity check
                                this?.let { body ->
                                    when {
                                        // Only the first server error is logged and shown, even
                                        // when several come back.
                                        !body.errors.isNullOrEmpty() -> {
                                            Log.e(
                                                "[DependantsHostFragment:onResponse:error]",
                                                body.errors!!.first().message
                                            )
                                            AppMessages.showError(
                                                it,
                                                body.errors!!.first().message
                                            )
                                        }
                                        else -> {
                                            // dependantStart must be assigned before
                                            // setupLocalization reads it; publishing it to the
                                            // view model first lets other fragments of the
                                            // activity use the same texts.
                                            dependantStart = body
                                            viewModel.dependantsStart.value = dependantStart
                                            setupLocalization()
                                        }
                                    }
                                }
                            }
                            // If the error body is null, nothing is logged.
                            false -> response.errorBody()?.string()?.let { errorBodyString ->
                                Log.e("[DependantHostFragment:onResponse:error]", errorBodyString)
                            }
                        }

                        binding.activityIndicator.visibility = View.GONE
                    }

                    // Network or conversion failures end here; the user sees no message, and a log
                    // line is written only when the throwable has a message.
                    override fun onFailure(call: Call<Model.DependantStart>, t: Throwable) {
                        t.message?.let { message ->
                            Log.e("[LoginInputFragment:onFailure:error]", message)
                        }

                        binding.activityIndicator.visibility = View.GONE
                    }
                })
        }
    }

    /**
     * Same request pattern as getDependantsStart, but the data goes into the view model and the
     * email row instead of the labels.
     */
    private fun getDependantsHost() {
        activity?.let {
            binding.activityIndicator.visibility = View.VISIBLE

            API.webservice(it).dependantHost()
                .enqueue(object : Callback<Model.DependantHost> {
                    override fun onResponse(
                        call: Call<Model.DependantHost>,
                        response: Response<Model.DependantHost>
                    ) {
                        when (response.isSuccessful) {
                            true -> with(response.body()) {
                                // sanity check
                                this?.let { body ->
                                    when {
                                        !body.errors.isNullOrEmpty() -> {
                                            Log.e(
                                                "[DependantsHostFragment:onResponse:error]",
                                                body.errors!!.first().message
                                            )
                                            AppMessages.showError(
                                                it,
                                                body.errors!!.first().message
                                            )
                                        }
                                        else -> {
                                            // set the email to the viewmodel
                                            viewModel.email = body.data.hostEmail
                                            // disconnectHost later sends this id, as a string, in
                                            // the delete request's body.
                                            viewModel.dependantId = body.data.id

                                            binding.dependantEmail.text = body.data.hostEmail
                                            // The container fades in only after its text is set,
                                            // so it appears with the email already in place.
                                            Animations.FadeAnimations.fadeIn(binding.dependantEmailContainer)
                                        }
                                    }
                                }
                            }
                            false -> response.errorBody()?.string()?.let { errorBodyString ->
                                Log.e("[DependantHostFragment:onResponse:error]", errorBodyString)
                            }
                        }

                        binding.activityIndicator.visibility = View.GONE
                    }

                    override fun onFailure(call: Call<Model.DependantHost>, t: Throwable) {
                        t.message?.let { message ->
                            Log.e("[DependantHostFragment:onFailure:error]", message)
                        }

                        binding.activityIndicator.visibility = View.GONE
                    }
                })
        }
    }


    /** -----------------------------------------------------------------------------------
     ** actions
     ** --------------------------------------------------------------------------------- */

    private fun disconnectAction() {
        // The dialog's texts come with the start response; until then a tap does nothing.
        if (!::dependantStart.isInitialized) return
        // setup dialog actions
        val dialogClickListener =
            DialogInterface.OnClickListener { _, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Only Yes sends the request; No shares the listener but falls through, and
                    // the dialog dismisses itself on either button.
                    disconnectHost()
                }
            }

        // convert from html text
        val disconnectHostInfoText = Html.fromHtml(
            dependantStart.data.texts.myDependencyDisconnectInfoText,
            Html.FROM_HTML_MODE_COMPACT
        )

        // show the dialog
        AlertDialog.Builder(
            activity
        ).setTitle(
            dependantStart.data.texts.myDependencyDisconnectLabel
        ).setMessage(
            disconnectHostInfoText
        ).setNegativeButton(
            dependantStart.data.texts.noButtonLabel, dialogClickListener
        ).setPositiveButton(
            dependantStart.data.texts.yesButtonLabel, dialogClickListener
        ).show()
    }

    /**
     * Sends the delete for the id saved by the host response; on success it shows a confirmation
     * and closes the activity through DependantsActivity.closeAction.
     */
    private fun disconnectHost() {
        activity?.let { hostActivity ->
            binding.activityIndicator.visibility = View.VISIBLE

            // The id is wrapped as its string form in a DependantDelete body.
            API.webservice(hostActivity).deleteDependantHost(
                Model.DependantDelete(
                    viewModel.dependantId.toString()
                )
            ).enqueue(object : Callback<Model.DefaultResponse> {
                override fun onResponse(
                    call: Call<Model.DefaultResponse>,
                    response: Response<Model.DefaultResponse>
                ) {
                    // The screen may have been left while the request ran.
                    if (!isAdded) return
                    when (response.isSuccessful) {
                        true -> with(response.body()) {
                            // sanity check
                            this?.let { body ->
                                when {
                                    !body.errors.isNullOrEmpty() -> {
                                        Log.e(
                                            "[DependantsHostFragment:onResponse:error]",
                                            body.errors.first().message
                                        )
                                        AppMessages.showError(
                                            hostActivity,
                                            body.errors.first().message
                                        )
                                    }
                                    else -> {
                                        // getString needs the fragment to be attached, which the
                                        // isAdded check above guarantees for this path.
                                        AppMessages.showSuccess(
                                            hostActivity,
                                            getString(R.string.dependency_has_been_disconnected)
                                        )
                                        (hostActivity as DependantsActivity).closeAction()

                                    }
                                }
                            }
                        }
                        // A non-2xx response logs the error body and, when that body is present,
                        // shows the fixed "cannot be disconnected at the moment" string rather
                        // than any server text.
                        false -> response.errorBody()?.string()?.let { errorBodyString ->
                            Log.e(
                                "[ConfirmDependantHostFragment:onResponse:error]",
                                errorBodyString
                            )
                            // show a default message
                            AppMessages.showSuccess(
                                hostActivity,
                                getString(R.string.dependency_cannot_be_disconnected_at_the_moment)
                            )
                        }
                    }

                    // Reached for every onResponse outcome past the isAdded check, including the
                    // success path that has just asked the activity to close.
                    binding.activityIndicator.visibility = View.GONE
                }

                // A failed request only logs; the dialog is already gone and the user gets no
                // message.
                override fun onFailure(call: Call<Model.DefaultResponse>, t: Throwable) {
                    t.message?.let { message ->
                        Log.e("[ConfirmDependantHostFragment:onFailure:error]", message)
                    }

                    binding.activityIndicator.visibility = View.GONE
                }
            })
        }
    }


    /** -----------------------------------------------------------------------------------
     ** animation methods
     ** --------------------------------------------------------------------------------- */

    private fun setupAnimations() {
        // setup translation views
        translationViews = listOf(
            binding.separator,
            binding.backButton
        )

        // setup fade views
        fadeViews = listOf(
            binding.titleLabel,
            binding.subTitleTextArea,
            binding.dependantsLabel,
            binding.disconnectWarning
        )

        // start inn animation
        doAnimations {
            // fade the separator
            binding.separator.alpha = .75f
        }
    }

    /**
     * On the first call (flag false), the translation views slide in from the right and the flag
     * is set; every later call slides them in from the left. In both cases fadeViews fade in
     * alongside, and onComplete runs when the slide finishes.
     */
    private fun doAnimations(onComplete: () -> (Unit)) {
        // check to see which side it should be
        if (!shouldBeRightAnimation) {
            // animate from right to center
            Animations.SyncedAnimation().animateRightToCenter(translationViews, onComplete)

            // fade all translated views
            Animations.FadeAnimations.fadeIn(fadeViews)

            // The flag is set here and in endAnimations; nothing in this class sets it back to
            // false.
            shouldBeRightAnimation = true
        } else {
            // animate from left to center
            Animations.SyncedAnimation().animateLeftToCenter(translationViews, onComplete)

            // fade all translated views
            Animations.FadeAnimations.fadeIn(fadeViews)
        }
    }

    /**
     * Exit counterpart of doAnimations: fades out fadeViews while sliding translationViews off to
     * the left, then sets shouldBeRightAnimation so the next doAnimations comes back in from the
     * left.
     */
    private fun endAnimations(onComplete: () -> (Unit)) {
        // fade out the fade views
        Animations.FadeAnimations.fadeOut(fadeViews)

        // animate out the translation views
        Animations.SyncedAnimation().animateCenterToLeft(translationViews) {
            // set the flags
            shouldBeRightAnimation = true
            // Called after the flag is set, so a doAnimations started from onComplete already sees
            // the new direction.
            onComplete()
        }
    }
}
