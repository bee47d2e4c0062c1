/*
 * Shows the user's dependants and lets them remove one or go on to adding another. Once the view
 * exists, a start request fetches the screen texts. They are stored, shared through an
 * activity-scoped view model, and used to fill the labels and to build the list from the profile
 * start data held by API. Removing a dependant asks for confirmation, sends a delete request and,
 * on success, reloads the rows from a separate list request. The entrance and exit slides share
 * one direction flag, so after an exit the next entrance comes from the left.
 */
package dk.sylazo.saudiaramco.ui.fragments.profile

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.adapters.DependantAdapter
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.databinding.FragmentDependantsBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model.DefaultResponse
import unnamed.Model.DependantDelete
import unnamed.Model.DependantStart
import unnamed.Model.DependantsList
import unnamed.Model.ProfileStart

/**************************************************************
 *   Used to show the dependants of the user and the option to add a new dependant to the system
 */
class DependantsFragment : Fragment() {
    /**
     * Set in onCreateView; the setup steps and all network callbacks read it, so none of them may
     * run before the view is inflated.
     */
    internal lateinit var binding: FragmentDependantsBinding
    private lateinit var viewModel: DependantsViewModel

    /**
     * Holds the start response. The labels, the delete dialog texts and the maximum-reached
     * message all read it, so getDependantsStart must have stored it before any of those run.
     */
    private lateinit var dependantStart: DependantStart
    /**
     * Built in setupLocalization and rebuilt on each successful list load. Because it is set in
     * the same pass as setupAnimations, its being initialized also means the animation view lists
     * exist.
     */
    private lateinit var dependantsAdapter: DependantAdapter
    private var hasDoneAnimation = false

    /**
     * False until the first entrance starts. Once true, entrances slide in from the left instead
     * of the right. endAnimations also sets it.
     */
    private var shouldBeRightAnimation = false
    /**
     * Filled by setupAnimations and slid as one group by doAnimations and endAnimations; reading
     * it earlier throws.
     */
    private lateinit var translationViews: List<View>
    /**
     * Faded in and out at the same time as the translation group slides.
     */
    private lateinit var fadeViews: List<View>
    /**
     * Taken from the shared instance in onResume. The add button's navigation callback releases
     * the button through it.
     */
    internal lateinit var touchInhibitionManager: TouchInhibitionManager

    /**************************************************************
     *
     * Major functions
     *
     * onResume, onCreateView, onActivityCreated
     *
     */
    override fun onResume() {
        super.onResume()
        touchInhibitionManager = TouchInhibitionManager.instance
        if (hasDoneAnimation) doAnimations {  }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDependantsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs after onCreateView, so the request and the listeners can safely reach binding.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupData()
        setupOnClickListeners()
    }


    /**************************************************************
     *
     * Setup functions
     *
     * setupData, setupLocalization, setupOnClickListeners
     *
     */
    private fun setupData() {
        // Scoped to the activity, so other fragments that ask the same activity for this view
        // model see the stored start response.
        viewModel = ViewModelProvider(requireActivity()).get(DependantsViewModel::class.java)
        getDependantsStart()
    }

    /**
     * Called only from a successful start response, after dependantStart has been stored.
     */
    private fun setupLocalization() {
        dependantStart.data.run {
            binding.titleLabel.text = texts.introTitle
            binding.subTitleTextArea.text = Html.fromHtml(texts.introText, Html.FROM_HTML_MODE_COMPACT)
            binding.dependantsLabel.text = texts.myDependentsLabel
            binding.addDependenciesButton.text = texts.addDependentButtonLabel

            // The first list comes from the profile start data rather than from a list request;
            // later refreshes use getDependantsList.
            val dependentsList = API.getProfileStartData()!!.dependents.dependentsList
            dependantsAdapter = DependantAdapter(
                requireContext(), dependentsList, texts.removeDependentButtonLabel
            )
            // Tapping a row's remove action opens the confirmation dialog rather than deleting
            // straight away.
            dependantsAdapter.onItemClick = { deleteAction(it.id) }
            binding.dependantsList.also {
                it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
                it.adapter = dependantsAdapter
            }

            binding.emptyListTextView.also {
                it.text = texts.noDependentsText
                // The empty text shows only when there are no rows. For example, 0 items gives
                // VISIBLE and 2 items give GONE.
                it.visibility = if (dependentsList!!.size > 0) View.GONE else View.VISIBLE
            }

            // With no rows the list is shrunk to 64 pixels, since a layout params height is in
            // pixels.
            if (dependentsList.size == 0) {
                val params = binding.dependantsList.layoutParams
                params.height = 64
                binding.dependantsList.layoutParams = params
            }
            // Runs last because it reads the views that were just filled and starts the entrance.
            setupAnimations()
        }
    }

    private fun setupOnClickListeners() {
        binding.addDependenciesButton.setOnClickListener {
            // Until the start texts and the list have loaded there is nothing to check or add to.
            if (!::dependantsAdapter.isInitialized) return@setOnClickListener
            // Five or more rows block adding; the server-supplied message is shown and the screen
            // stays put.
            if (dependantsAdapter.itemCount >= 5) {
                AppMessages.showInfo(requireContext(), dependantStart.data.errorMessages.maximumDependentsReached)
            }else {
                // The exit animation plays first. Navigation happens only when it finishes, and
                // then the button's touch is released.
                endAnimations {
                    findNavController().navigate(R.id.action_dependantsFragment_to_addDependantFragment)
                    touchInhibitionManager.unInhibitTouch(binding.addDependenciesButton)
                }
            }
        }
    }


    /**************************************************************
     *
     * Backend requests
     *
     * getDependantsStart, getDependantsList, deleteAction, deleteDependant
     *
     */
    private fun getDependantsStart() {
        // Skipped when the fragment has no activity, so in that case nothing loads and the spinner
        // is never shown.
        activity?.let { activity ->
            binding.activityIndicator.visibility = View.VISIBLE
            API.webservice(activity).dependantsStart().enqueue(object : Callback<DependantStart> {
                override fun onResponse(
                    call: Call<DependantStart>,
                    response: Response<DependantStart>
                ) {
                    // A reply that arrives after the fragment is detached is dropped before it
                    // touches binding or requireContext.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        response.body()?.let {
                            // A successful HTTP reply can still carry errors. Only the first one
                            // is logged and shown, and the screen is left unfilled.
                            if (it.errors?.isNotEmpty() == true) {
                                Log.e("[DependantFragment:onResponse:error]", it.errors!!.first().message)
                                AppMessages.showError(activity, it.errors!!.first().message)
                            } else {
                                // Stored before setupLocalization, which reads it, and published
                                // to the view model for other observers.
                                dependantStart = it
                                viewModel.dependantsStart.value = it
                                setupLocalization()
                            }
                        }
                    } else {
                        // On an HTTP error the raw error body text is shown to the user unchanged.
                        response.errorBody()?.string()?.let {
                            Log.e("[DependantFragment:onResponse:error]", it)
                            AppMessages.showError(requireContext(), it)
                        }
                    }
                    // Reached on every response path, including an empty body, so the spinner is
                    // always hidden once a reply arrives.
                    binding.activityIndicator.visibility = View.GONE
                }

                override fun onFailure(call: Call<DependantStart>, t: Throwable) {
                    // A network failure is only logged; no message reaches the user.
                    t.message?.let { Log.e("[DependantFragment:onFailure:error]", it) }
                    binding.activityIndicator.visibility = View.GONE
                }

            })
        }
    }

    /**
     * Refreshes the rows after a delete. It reads dependantStart for the remove label, which is
     * set because a delete can only begin from the dialog built from that data.
     */
    internal fun getDependantsList() {
        activity?.let { activity ->
            binding.activityIndicator.visibility = View.VISIBLE
            API.webservice(activity).dependantsList().enqueue(object : Callback<DependantsList> {
                override fun onResponse(
                    call: Call<DependantsList>,
                    response: Response<DependantsList>
                ) {
                    // The screen may have been left while the request ran.
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        response.body()?.let {
                            if (it.errors?.isNotEmpty() == true) {
                                Log.e("[DependantFragment:onResponse:error]", it.errors!!.first().message)
                                AppMessages.showError(activity, it.errors!!.first().message)
                            } else {
                                // List items are converted into the profile start dependent type,
                                // so the same adapter class as the first load can show them.
                                val list = it.data.list.map { dependant ->
                                    ProfileStart.ProfileStartData.DependentsList.Dependent(dependant.id, dependant.email)
                                }

                                // A new adapter replaces the old one; the layout manager set in
                                // setupLocalization is kept.
                                dependantsAdapter = DependantAdapter(
                                    requireContext(), list, dependantStart.data.texts.removeDependentButtonLabel
                                )
                                dependantsAdapter.onItemClick = { dependant -> deleteAction(dependant.id) }
                                binding.dependantsList.adapter = dependantsAdapter

                                binding.emptyListTextView.visibility = if (list.size > 0) View.GONE else View.VISIBLE
                                // Same rule as on the first load: an empty list is shrunk to 64
                                // pixels.
                                if (list.size == 0) {
                                    val params = binding.dependantsList.layoutParams
                                    params.height = 64
                                    binding.dependantsList.layoutParams = params
                                }
                            }
                        }
                    } else {
                        // Unlike the start request, an HTTP error here is only logged and not
                        // shown.
                        response.errorBody()?.string()?.let { Log.e("[DependantFragment:onResponse:error]", it) }
                    }
                    binding.activityIndicator.visibility = View.GONE
                }

                override fun onFailure(call: Call<DependantsList>, t: Throwable) {
                    t.message?.let { Log.e("[DependantFragment:onFailure:error]", it) }
                    binding.activityIndicator.visibility = View.GONE
                }

            })
        }
    }

    /**
     * Both buttons share one listener. Only the positive button sends the delete; the negative one
     * just closes the dialog.
     */
    internal fun deleteAction(id: String) {
        val dialogClickListener = DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) deleteDependant(id)
        }
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(activity)
        builder.setMessage(dependantStart.data.texts.confirmDeleteText)
            .setNegativeButton(dependantStart.data.texts.noButtonLabel, dialogClickListener)
            .setPositiveButton(dependantStart.data.texts.yesButtonLabel, dialogClickListener)
            .show()
    }

    private fun deleteDependant(id: String) {
        activity?.let { activity ->
            binding.activityIndicator.visibility = View.VISIBLE
            // The id is wrapped in the request body object the delete call expects.
            val dependantsDeleteObject = DependantDelete(id)
            API.webservice(activity).dependantDelete(dependantsDeleteObject).enqueue(object :
                Callback<DefaultResponse> {
                override fun onResponse(
                    call: Call<DefaultResponse>,
                    response: Response<DefaultResponse>
                ) {
                    if (!isAdded) return
                    if (response.isSuccessful) {
                        // On success the rows are reloaded from the server rather than edited
                        // locally.
                        AppMessages.showInfo(activity, getString(R.string.dependant_has_been_removed))
                        getDependantsList()
                    } else {
                        // Any unsuccessful reply shows a fixed local message, and the error body
                        // is not read.
                        AppMessages.showError(activity, getString(R.string.dependant_cannot_be_removed_at_the_moment))
                    }
                    binding.activityIndicator.visibility = View.GONE
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    t.message?.let { Log.e("[DependantsFragment:onFailure:error]", it) }
                    binding.activityIndicator.visibility = View.GONE
                }

            })
        }
    }

    /**************************************************************
     *
     * Animations
     *
     */
    private fun setupAnimations() {
        // The list, separator and add button slide together, while the texts fade.
        translationViews = listOf(binding.dependantsList, binding.separator, binding.addDependenciesButton)
        fadeViews = listOf(binding.titleLabel, binding.subTitleTextArea, binding.dependantsLabel, binding.emptyListTextView)
        doAnimations {
            // Once the entrance finishes, the separator is set to 0.75 alpha.
            binding.separator.alpha = 0.75f
        }
    }

    /**
     * The first call slides in from the right and sets the flag. Every later call, and any call
     * after endAnimations, slides in from the left. Both paths fade the texts in, but only the
     * slide receives onComplete.
     */
    private fun doAnimations(onComplete: () -> Unit) {
        if (!shouldBeRightAnimation) {
            Animations.SyncedAnimation().animateRightToCenter(translationViews, onComplete)
            Animations.FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = true
        } else {
            Animations.SyncedAnimation().animateLeftToCenter(translationViews, onComplete)
            Animations.FadeAnimations.fadeIn(fadeViews)
        }
    }

    /**
     * Fades the texts and slides the group out to the left. The flag is set before onComplete, so
     * an entrance that follows comes from the left.
     */
    private fun endAnimations(onComplete: () -> Unit) {
        Animations.FadeAnimations.fadeOut(fadeViews)
        Animations.SyncedAnimation().animateCenterToLeft(translationViews) {
            shouldBeRightAnimation = true
            onComplete()
        }
    }
}
