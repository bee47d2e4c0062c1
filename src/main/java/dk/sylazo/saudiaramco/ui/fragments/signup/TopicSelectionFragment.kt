/*
 * Loads the signup topics from the web service, lets the user toggle any number of them and then
 * submits the chosen IDs. onActivityCreated clears the stored signup flags and starts the topic
 * request. A successful response fills the topics map, sets the texts, builds the adapter and
 * plays the entry animation. Each topic tap toggles its ID in selectedTopicsList and starts the
 * wave once at least one is chosen. When the wave completes, the views animate out and
 * continueAction either saves the selection or brings the views back, while shouldBeRightAnimation
 * decides which side they re-enter from.
 */
package dk.sylazo.saudiaramco.ui.fragments.signup

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.adapters.SelectTopicsAdapter
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations.FadeAnimations
import dk.sylazo.saudiaramco.classes.Animations.SyncedAnimation
import dk.sylazo.saudiaramco.classes.AppMessages.Companion.showError
import dk.sylazo.saudiaramco.classes.Utils.Companion.contains
import dk.sylazo.saudiaramco.classes.Utils.Companion.removeSignupUser
import dk.sylazo.saudiaramco.classes.Utils.Companion.setIsWaitingForVerification
import dk.sylazo.saudiaramco.classes.Utils.Companion.setShouldShowTopicSelectionDeepLink
import dk.sylazo.saudiaramco.databinding.FragmentTopicSelectionBinding
import dk.sylazo.saudiaramco.ui.activities.signup.SignUpActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model.DefaultResponse
import unnamed.Model.TopicScoreStart

class TopicSelectionFragment : Fragment() {

    /**
     * Assigned only after a successful topic response, so setupLocalization must not run before
     * that assignment.
     */
    internal lateinit var topicsScoreStart: TopicScoreStart

    /**
     * Stays null until the first tap, then holds the tag strings of the selected buttons;
     * continueAction treats null and empty alike as nothing selected.
     */
    private var selectedTopicsList: MutableList<String>? = null

    /**
     * A LinkedHashMap keeps the entries in the order the response lists them, which is the order
     * the adapter receives.
     */
    internal lateinit var topics: LinkedHashMap<String, String>

    internal lateinit var topicsAdapter: SelectTopicsAdapter

    private var hasDoneAnimation: Boolean = false

    private lateinit var translationViews: List<View>

    private lateinit var fadeViews: List<View>

    /**
     * Picks the entry direction in doAnimations: false slides the list in from the left, true from
     * the right; endAnimations sets it to true before its callback.
     */
    private var shouldBeRightAnimation: Boolean = false

    internal lateinit var binding: FragmentTopicSelectionBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTopicSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * topics must exist before setupData, because the response callback writes into it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        topics = LinkedHashMap()

        setupFlow()

        setupData()

        setupUI()

        setupOnClickListeners()
    }

    /**
     * Runs as soon as this screen opens: clears the verification and deep-link flags and removes
     * the stored signup user.
     */
    private fun setupFlow() {
        setIsWaitingForVerification(requireContext(), false)
        setShouldShowTopicSelectionDeepLink(requireContext(), false)
        removeSignupUser(requireContext())
    }

    private fun setupData() {
        activity?.let {
            getTopicScoreStart(it)
        }
    }

    private fun setupUI() {
        // Assigns the lateinit field declared further down before the binding uses it.
        linearLayoutManager = LinearLayoutManager(context)
        binding.apply {
            topicsRecyclerView.layoutManager = linearLayoutManager
            // Once the wave has finished, animate the views out and continue
            waveLayout.onWaveCompleted = {
                endAnimations {
                    continueAction()
                }
            }
        }
    }

    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Called only once topics has been filled, and routes every item click to the toggle listener.
     */
    internal fun setupSelectTopicsAdapter() {
        topicsAdapter = SelectTopicsAdapter(requireContext(),topics)
        topicsAdapter.setOnItemClickListener(onTopicButtonClickListener())
        binding.topicsRecyclerView.adapter = topicsAdapter
        binding.topicsRecyclerView.setHasFixedSize(true)
        binding.topicsRecyclerView.isNestedScrollingEnabled = true
    }

    internal fun setupLocalization() {
        // The intro text is parsed as HTML, but toString drops the styling, so the subtitle shows
        // plain text only.
        val subTitle: Spanned = Html.fromHtml(topicsScoreStart.data.texts.introText, Html.FROM_HTML_MODE_COMPACT)
        binding.titleTextArea.text = topicsScoreStart.data.texts.introTitle
        binding.subTitleTextArea.text = subTitle.toString()
        binding.skipButton.text = topicsScoreStart.data.texts.skipLinkText
    }

    private fun setupOnClickListeners() {
        binding.apply {
            skipButton.setOnClickListener { skipAction() }
        }
    }

    // Toggles the tapped topic in the selection list
    private fun onTopicButtonClickListener(): View.OnClickListener {
        // The button's tag must be a String; for example, tapping tag "a" on an empty selection
        // gives ["a"] and starts the wave, and tapping it again leaves an empty, non-null list.
        return View.OnClickListener {button ->
            val topicID = (button as Button).tag as String

            if (selectedTopicsList == null) {
                selectedTopicsList = mutableListOf(topicID)
            } else {
                if (contains(selectedTopicsList!!, topicID)){
                    selectedTopicsList!!.remove(topicID)
                } else {
                    selectedTopicsList!!.add(topicID)
                }
            }

            // Removing the last selection does not stop an already running wave; continueAction
            // handles that case when the wave completes.
            if (selectedTopicsList!!.size > 0) {
                binding.waveLayout.animateStart()
            }

            button.isSelected = !button.isSelected
        }
    }

    /**
     * Waits 2000 ms, then drops out if the fragment has lost its activity; the host must be a
     * SignUpActivity or the cast throws.
     */
    internal fun goToMainActivity(){
        Handler(Looper.getMainLooper()).postDelayed({
            if (activity == null) return@postDelayed
            (requireActivity() as SignUpActivity).apply {
                setResult(Activity.RESULT_OK, null)
                closeAction()
            }
        }, 2000)
    }

    /**
     * Brings back the views that left with endAnimations and restarts the wave, so the user can
     * try again.
     */
    private fun resetWaveAnimation(){
        // The views left with endAnimations when the wave completed, so they come back with it
        doAnimations { }
        binding.apply {
            waveLayout.animateStart()
        }
    }

    private fun skipAction() {
        goToMainActivity()
    }

    /**
     * With nothing selected, the views return and the wave restarts instead of a save request
     * being made.
     */
    internal fun continueAction() {
        if (selectedTopicsList == null) {
            resetWaveAnimation()
            return
        }
        if (selectedTopicsList!!.size < 1) {
            resetWaveAnimation()
            return
        }
        saveTopicScoreStart()
    }

    /**
     * First sets translationViews and fadeViews, so doAnimations and endAnimations depend on a
     * successful topic load having run first.
     */
    internal fun setupAnimations() {
        translationViews = listOf(
            binding.topicsRecyclerView
        )

        fadeViews = listOf(
            binding.titleTextArea,
            binding.subTitleTextArea,
            binding.skipButton
        )

        doAnimations { }
    }

    /**
     * Only the right-to-center branch calls onComplete; the left-to-center branch ignores it and
     * sets up the next entry to come from the right.
     */
    private fun doAnimations(onComplete: () -> Unit) {
        if (shouldBeRightAnimation) {
            SyncedAnimation().animateRightToCenter(translationViews) {
            }

            FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = false
            onComplete()
        } else {
            SyncedAnimation().animateLeftToCenter(translationViews)
            FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = true
        }

        hasDoneAnimation = true
    }

    /**
     * The flag is set in the slide's completion callback, so the next doAnimations call brings the
     * list back from the right.
     */
    private fun endAnimations(onComplete: () -> Unit) {
        FadeAnimations.fadeOut(fadeViews)
        SyncedAnimation().animateCenterToLeft(translationViews) {
            shouldBeRightAnimation = true
            onComplete()
        }
    }

    /**
     * The spinner is hidden in every callback path, including a successful response whose body is
     * null, where no error is shown.
     */
    private fun getTopicScoreStart(activity: FragmentActivity) {
        binding.activityIndicator.visibility = View.VISIBLE

        API.webservice(activity).getTopicScoreStart().enqueue(object : Callback<TopicScoreStart> {
            override fun onResponse(call: Call<TopicScoreStart>, response: Response<TopicScoreStart>) {
                if (response.isSuccessful) {
                    response.body()?.let {

                        if (it.success) {
                            for((key, value) in it.data.topics) {
                                // If a key appears twice, only its first value is kept.
                                topics.putIfAbsent(key, value)
                            }

                            topicsScoreStart = it

                            setupLocalization()
                            setupSelectTopicsAdapter()
                            // The adapter is new on each successful load, so this refresh follows
                            // right after it is attached.
                            topicsAdapter.notifyDataSetChanged()
                            setupAnimations()
                        } else {
                            // Shows the message of the first error that the response lists.
                            showError(activity, it.errors.first().message, )
                        }

                    }

                } else {
                    showError(activity, getString(R.string.error))
                }

                binding.activityIndicator.visibility = View.GONE
            }

            override fun onFailure(call: Call<TopicScoreStart>, t: Throwable) {
                Log.e("TopicSelectionFragment", "Errors in getTopicScoreStart()")
                showError(activity, getString(R.string.error))

                binding.activityIndicator.visibility = View.GONE
            }
        })
    }

    /**
     * continueAction only calls this with a non-empty selection, which makes the non-null
     * assertion below hold.
     */
    private fun saveTopicScoreStart() {
        activity?.let { currentActivity ->
            binding.activityIndicator.visibility = View.VISIBLE

            API.webservice(currentActivity).saveUserTopicScores(selectedTopicsList!!).enqueue(object : Callback<DefaultResponse> {
                override fun onResponse(call: Call<DefaultResponse>, response: Response<DefaultResponse>) {
                    if (response.isSuccessful) {
                        response.body()?.let {

                            if (it.success) {
                                // On success the activity closes after the usual two-second delay;
                                // every other path restarts the wave so the selection can be sent
                                // again.
                                goToMainActivity()
                            } else {
                                // An error message is shown only when the errors list is present,
                                // but the animation resets either way.
                                it.errors?.let { errorList ->
                                    showError(currentActivity, errorList.first().message)
                                }
                                resetWaveAnimation()
                            }

                        }

                    } else {
                        showError(currentActivity,  getString(R.string.error))
                        resetWaveAnimation()
                    }

                    binding.activityIndicator.visibility = View.GONE
                }

                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    // A throwable without a localized message shows no error, yet the views and
                    // wave still reset.
                    t.localizedMessage?.let {
                        showError(currentActivity, it)
                    }
                    resetWaveAnimation()

                    binding.activityIndicator.visibility = View.GONE
                }
            })
        }
    }

}
