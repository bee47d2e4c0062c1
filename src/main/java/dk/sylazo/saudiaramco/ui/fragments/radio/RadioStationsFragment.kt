/*
 * Runs the radio screen: two station buttons, a banner for the show on air now, a day picker with
 * that day's schedule, and a play button that drives a background music service. Data loads
 * through a chain of callbacks, stations first and then episodes. Schedules are filtered from
 * these in-memory lists by station name and day whenever the station, the day or the hour changes.
 * The banner search also builds the current Station and, on the startup path, replaces the mini
 * player fragment and logs an analytics event. Play state comes back as EventBus events, which
 * resize and re-enable the play button, while a one-minute main-thread timer, active from onStart
 * to onStop, refreshes the screen on the hour.
 */
package dk.sylazo.saudiaramco.ui.fragments.radio

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.logEvent

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.adapters.DaysAdapter
import dk.sylazo.saudiaramco.adapters.RadioScheduleAdapter
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.ensureBackgroundThread
import dk.sylazo.saudiaramco.classes.RadioAPI
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.MusicEvents
import dk.sylazo.saudiaramco.data.RadioModel
import dk.sylazo.saudiaramco.data.Station
import dk.sylazo.saudiaramco.databinding.FragmentRadiostationsBinding
import dk.sylazo.saudiaramco.extensions.broadcastUpdateWidgetTrack
import dk.sylazo.saudiaramco.extensions.sendIntent
import dk.sylazo.saudiaramco.services.MusicService
import dk.sylazo.saudiaramco.ui.controls.VerticalLinearLayoutManager
import dk.sylazo.saudiaramco.ui.controls.buttons.RadioStationButton

import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RadioStationsFragment : Fragment() {
    /**
     * Inflated in onCreateView; every method that touches views relies on it, so none of them may
     * run before that.
     */
    internal lateinit var binding: FragmentRadiostationsBinding
    /**
     * Captured in setupUI and used to turn dp values into pixels. For example, 163 dp at density 3
     * gives 489 px for the wide play button.
     */
    private var density: Float = 0f
    /**
     * Both view lists are filled in setupAnimations and must be set before any fade or slide runs,
     * or the lateinit access throws.
     */
    private lateinit var translationViews: List<View>
    private lateinit var fadeViews: List<View>

    /**
     * Either 0 or 1, used directly as the index into API.radioStations. It is read from the
     * "stationIndex" argument in onCreate and changed by the station buttons.
     */
    internal var stationIndex = 0
    private var miniPlayer: MiniPlayerFragment? = null
    private var firebaseAnalytics: FirebaseAnalytics? = null
    private var bus: EventBus? = null

    /**
     * The live show as a Station, built in continueShowingMiniPlayer. The play button and the
     * analytics code dereference it with !!, so it must be set before they run.
     */
    var currentStation: Station? = null

    var station1Button: RadioStationButton? = null
    var station2Button: RadioStationButton? = null

    /**
     * These three lists come from the loader callbacks. getDailySchedule joins them: station by
     * name, episodes by station id, schedules by show id.
     */
    var episodes = ArrayList<RadioModel.Episode>()
    var stations = ArrayList<RadioModel.Station>()
    var schedules = ArrayList<RadioModel.Schedule>()

    /**
     * Holds the last filtered list for one station and day, overwritten by each populateBanner and
     * populateTimetable call.
     */
    private var dailySchedule: List<RadioModel.Schedule>? = null

    /**
     * Non-null only between onStart and onStop.
     */
    private var timeHandler: Handler? = null

    /**
     * The day picked in the day list. The timetable follows it, while the banner is always
     * searched with today's day.
     */
    var thisDayOfWeek = Utils.dayOfTheWeek()

    /**
     * The schedule entry whose time window contains the current time; continueShowingMiniPlayer
     * reads its start and end times.
     */
    var liveSchedule: RadioModel.Schedule? = null

    /**
     * An insertion-ordered map from Utils, read by key when a day is tapped.
     */
    private var daysOfTheWeek = LinkedHashMap<String, String>()

    companion object {
        @JvmStatic
        fun newInstance(station: Int): RadioStationsFragment {
            // The index travels in the arguments bundle so that it survives fragment re-creation;
            // onCreate reads it back with 0 as the default.
            val args = Bundle()
            args.putInt("stationIndex", station)
            val fragment = RadioStationsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var daysOfWeekAdapter: DaysAdapter
    private lateinit var scheduleAdapter: RadioScheduleAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // setupUI runs here, after onCreate has already read stationIndex, so the station buttons
        // built in it see the right index.
        binding = FragmentRadiostationsBinding.inflate(inflater, container, false)
        setupUI()
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
        arguments?.let {
            stationIndex = it.getInt("stationIndex", 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (stationIndex == 1) {
            // Posted to run 100 ms later on the main looper rather than at once, after the
            // transactions queued in setupUI; commit() only schedules them.
            Handler(Looper.getMainLooper()).postDelayed({ station1Button?.unselectFirst() }, 100L)
        }
    }

    /**
     * Initial loading of UI components. Called once the binding has been inflated.
     */
    private fun setupUI() {
        density = resources.displayMetrics.density
        setupBackButton()
        Utils.setLanguageForActivity(requireActivity())
        bus = EventBus.getDefault()
        // A view recreated from the back stack finds the fragment still registered (until onDestroy).
        if (bus?.isRegistered(this) == false) bus?.register(this)
        // Map days in English to current locale (Arabic if phone in Arabic, etc):
        daysOfTheWeek = Utils.daysOfTheWeek(requireContext())
        // Both the arrow and the logo leave the screen by popping the activity's back stack.
        binding.radioToolbarBack.setOnClickListener { requireActivity().supportFragmentManager.popBackStack() }
        binding.radioToolbarLogo.setOnClickListener { requireActivity().supportFragmentManager.popBackStack() }

        station1Button = RadioStationButton.newInstance(0, stationIndex == 0)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            replace(R.id.station1Button, station1Button!!)
            commit()
        }
        // A tap deselects the other button and waits for the schedule list to fade and slide out
        // before switching. The banner uses today while the timetable keeps the picked day.
        // Because populateBanner runs with startup left true, finding a live show on the new
        // station also starts a new mini player.
        station1Button?.onClick = {
            station2Button?.selected = false
            endAnimations {
                stationIndex = 0
                val stationName = API.radioStations[stationIndex].scheduleServiceMapping
                populateBanner(stationName, Utils.dayOfTheWeek())
                populateTimetable(stationName, thisDayOfWeek)
            }
        }

        station2Button = RadioStationButton.newInstance(1, stationIndex == 1)
        requireActivity().supportFragmentManager.beginTransaction().apply {
            replace(R.id.station2Button, station2Button!!)
            commit()
        }
        // Mirrors the first button's handler with index 1.
        station2Button?.onClick = {
            station1Button?.selected = false
            endAnimations {
                stationIndex = 1
                val stationName = API.radioStations[stationIndex].scheduleServiceMapping
                populateBanner(stationName, Utils.dayOfTheWeek())
                populateTimetable(stationName, thisDayOfWeek)
            }
        }

        // Stays disabled until a TrackStateChanged event arrives; setupMiniPlayer disables it
        // again each time it creates a mini player.
        binding.playButton.isEnabled = false
        binding.playButton.setOnClickListener {
            requireContext().sendIntent("dk.sylazo.saudiaramco.musicplayer.action.PLAYPAUSE")
            // A mini player is created only when the container does not already hold one.
            // currentStation must be set by then, or the !! throws.
            if (requireActivity().supportFragmentManager.findFragmentById(R.id.fragment_miniplayer) !is MiniPlayerFragment) {
                showMiniPlayer(currentStation!!)
            }
        }

        binding.bodyTextView.isVerticalFadingEdgeEnabled = true
        binding.bodyTextView.setFadingEdgeLength(100)

        // Set app links:
        if (API.mainNavigation?.data?.radioContent?.downloadRadioApp != null) {
            binding.appLinkTitle.text =
                API.mainNavigation?.data?.radioContent?.downloadRadioApp?.label
            binding.appLink.text =
                API.mainNavigation?.data?.radioContent?.downloadRadioApp?.linkText
            val androidUrl =
                API.mainNavigation?.data?.radioContent?.downloadRadioApp?.androidLink
            binding.appLink.setOnClickListener {
                // A missing or empty URL makes the tap do nothing.
                if (!androidUrl.isNullOrEmpty()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(androidUrl))
                    startActivity(intent)
                }
            }
            // The span covers the whole link text, from 0 to its length.
            val text: Spannable = SpannableString(binding.appLink.text)
            text.setSpan(UnderlineSpan(), 0, text.length, 0)
            binding.appLink.text = text
        } else {
            binding.appLinkTitle.visibility = View.GONE
            binding.appLink.visibility = View.GONE
        }

        // The outline is pushed one radius beyond the top edge and one side, so those rounded
        // corners fall outside the view and are clipped away. At density 2 the radius is 100 px.
        binding.stationImageView.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                val cornerRadius = 50f * resources.displayMetrics.density
                if (Utils.isArabic()) {
                    // Only the bottom-right corner stays rounded:
                    outline?.setRoundRect(
                        -cornerRadius.toInt(),
                        -cornerRadius.toInt(),
                        view!!.width,
                        view.height,
                        cornerRadius
                    )
                } else {
                    // Only the bottom-left corner stays rounded:
                    outline?.setRoundRect(
                        0,
                        -cornerRadius.toInt(),
                        view!!.width + cornerRadius.toInt(),
                        view.height,
                        cornerRadius
                    )
                }
            }
        }
        // Without this flag the outline would only shape the shadow, not clip the image.
        binding.stationImageView.clipToOutline = true

        // The animation view lists must exist before any timetable is shown, and getData starts
        // the load chain last, once every view is wired.
        setupAnimations()
        setDaysOfWeek()
        setScheduleListView()
        getData()
    }

    private fun setupBackButton() {
        // In Arabic the back arrow points right; otherwise it points left.
        if (Utils.isArabic()) {
            binding.radioToolbarBack.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.back_arrow_right
                )
            )
        } else {
            binding.radioToolbarBack.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.back_arrow_left
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The timer restarts each time the fragment becomes visible; onStop clears every callback
        // it posted.
        setTimer()
    }

    override fun onStop() {
        super.onStop()
        timeHandler?.removeCallbacksAndMessages(null)
        timeHandler = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Registration happens in setupUI. Unregistering only here keeps the subscription alive
        // across view re-creation, which is why setupUI checks isRegistered first.
        bus?.unregister(this)
    }

    /**
     * Switches the play button between a narrow icon-only shape while playing and a wide labelled
     * shape while paused, each over 500 ms with deceleration. The icon goes on the left for Arabic
     * and on the right otherwise.
     */
    fun updatePlayButton(isPlaying: Boolean) {
        val icon: Drawable

        if (isPlaying) {
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.pause_big)!!
            binding.playButton.text = ""
            val widthFrom = binding.playButton.width
            val heightFrom = binding.playButton.height
            // The width shrinks from its current value to the button's height, and the height is
            // pinned on every frame. For example, a button 489 px wide and 144 px high ends at 144
            // by 144.
            ValueAnimator.ofInt(widthFrom, heightFrom).apply {
                addUpdateListener { valueAnimator ->
                    val lp = binding.playButton.layoutParams
                    lp.height = heightFrom
                    lp.width = valueAnimator.animatedValue as Int
                    binding.playButton.setPadding(
                        (12 * density).toInt(),
                        0,
                        (12 * density).toInt(),
                        0
                    )
                    binding.playButton.requestLayout()
                }
                interpolator = DecelerateInterpolator(2.5f)
                duration = 500
                start()
            }
        } else {
            icon = ContextCompat.getDrawable(requireContext(), R.drawable.play_big)!!
            binding.playButton.setPadding((18 * density).toInt(), 0, (18 * density).toInt(), 0)
            val widthFrom = binding.playButton.height
            // The width grows from the height back to 163 dp. The Play label is set only once this
            // animation ends.
            val widthTo = (163 * density).toInt()
            val heightFrom = binding.playButton.height

            ValueAnimator.ofInt(widthFrom, widthTo).apply {
                addUpdateListener { valueAnimator ->
                    val lp = binding.playButton.layoutParams
                    lp.height = heightFrom
                    lp.width = valueAnimator.animatedValue as Int
                    binding.playButton.requestLayout()
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        binding.playButton.text = resources.getString(R.string.play)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })

                interpolator = DecelerateInterpolator(2.5f)
                duration = 500
                start()
            }
        }


        if (Utils.isArabic()) {
            binding.playButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        } else {
            binding.playButton.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        }
    }

    /**
     * Starts the load chain; whichever step ends it hides the spinner.
     */
    private fun getData() {
        binding.progressBar.visibility = View.VISIBLE
        RadioAPI.getStations { stationsLoaded(it) }
    }

    /**
     * Publishes the station on MusicService before sending the INIT intent off the main thread. It
     * then updates the widget and replaces the mini player.
     */
    internal fun showMiniPlayer(station: Station) {
        MusicService.currentStation = station
        ensureBackgroundThread {
            requireContext().sendIntent("dk.sylazo.saudiaramco.musicplayer.action.INIT")
        }
        requireContext().broadcastUpdateWidgetTrack()
        setupMiniPlayer()
    }

    private fun setupMiniPlayer() {
        binding.playButton.isEnabled = false
        // Remove the previous mini player first:
        if (miniPlayer != null) {
            requireActivity().supportFragmentManager.beginTransaction().apply {
                this.setCustomAnimations(
                    R.animator.slide_up,
                    R.animator.slide_down,
                    R.animator.fade_in,
                    R.animator.fade_out
                )
                remove(miniPlayer!!)
                commit()
            }
        }
        miniPlayer = MiniPlayerFragment()
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            setCustomAnimations(
                R.animator.slide_up,
                R.animator.slide_down,
                R.animator.fade_in,
                R.animator.fade_out
            )
            replace(R.id.fragment_miniplayer, miniPlayer!!)
            commit()
        }

        // The event is logged only after the app instance ID task completes. radio_id follows
        // whichever station button is selected, and radio_length is the number of seconds between
        // the live show's start and end. The instance ID is added only when the result is
        // non-null.
        firebaseAnalytics?.let {
            it.appInstanceId?.addOnCompleteListener { task ->
                firebaseAnalytics?.let { analytics ->
                    analytics.logEvent("radio_view") {
                        param(
                            "radio_id",
                            if (station1Button!!.selected) API.radioStations[0].stationName else API.radioStations[1].stationName
                        )
                        param("radio_title", currentStation!!.stationTitle)
                        param(
                            "radio_length",
                            Utils.trackSecondsLength(
                                currentStation!!.startTime,
                                currentStation!!.endTime
                            )
                        )
                        param("media", "stream")
                        // Use Google Analytics App Instance ID
                        if (task.result != null) {
                            param("radio_userInstanceId", task.result!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun trackChangedEvent(event: MusicEvents.TrackChanged) {
        if (miniPlayer != null) {
            miniPlayer!!.updateCurrentStation(event.track)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun trackStateChanged(event: MusicEvents.TrackStateChanged) {
        val isPlaying: Boolean = event.isPlaying
        miniPlayer?.updateTrackState(isPlaying)
        updatePlayButton(isPlaying)
        binding.playButton.isEnabled = true
    }

    /**
     * Called when the stations have loaded. Loads the rest of the data, then updates the view.
     */
    private fun stationsLoaded(stations: List<RadioModel.Station>?) {
        // The screen may have been left while the stations were read.
        if (!isAdded) return
        // A null list ends the chain: the spinner is hidden, an error is shown and the button
        // takes its paused shape.
        if (stations != null) {
            this.stations = stations as ArrayList<RadioModel.Station>
            // Episodes are requested only after stations arrive, so later steps can rely on both
            // lists being present.
            RadioAPI.getEpisodes { episodesLoaded(it) }
        } else {
            binding.progressBar.visibility = View.GONE
            AppMessages.showError(
                requireContext(),
                getString(R.string.radio_station_not_found)
            )
            updatePlayButton(false)
        }
    }

    private fun episodesLoaded(episodes: List<RadioModel.Episode>?) {
        if (!isAdded) return
        if (episodes != null) {
            // The list is stored before it is handed to the callback, so anything the callback
            // triggers sees the new episodes.
            this.episodes = episodes as ArrayList<RadioModel.Episode>
            EpisodesLoadedCallback(this)(episodes)
        } else {
            binding.progressBar.visibility = View.GONE
        }
    }

    private fun schedulesLoaded(schedules: List<RadioModel.Schedule>?) {
        // The spinner is hidden whether or not schedules arrived. On success, both the banner and
        // the timetable use thisDayOfWeek.
        binding.progressBar.visibility = View.GONE
        if (schedules != null) {
            this.schedules = schedules as ArrayList<RadioModel.Schedule>
            val stationName = API.radioStations[stationIndex].scheduleServiceMapping
            populateBanner(stationName, thisDayOfWeek)
            populateTimetable(stationName, thisDayOfWeek)
        }
    }

    private fun setDaysOfWeek() {
        binding.daysOfWeekView.layoutManager = LinearLayoutManager(
            requireContext(), LinearLayoutManager.HORIZONTAL, false
        )
        binding.daysOfWeekView.isNestedScrollingEnabled = true

        daysOfWeekAdapter = DaysAdapter(requireContext(), daysOfTheWeek)

        daysOfWeekAdapter.apply {
            // The tapped key is looked up in the day map, and a missing key gives the string
            // "null". Only the timetable is redrawn, after the list has animated out.
            onItemClick = {
                thisDayOfWeek = daysOfTheWeek[it].toString()
                val stationName =
                    API.radioStations[stationIndex].scheduleServiceMapping
                endAnimations { populateTimetable(stationName, thisDayOfWeek) }
            }
        }

        binding.daysOfWeekView.adapter = daysOfWeekAdapter
    }

    private fun setScheduleListView() {
        binding.scheduleListView.layoutManager = VerticalLinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )
    }

    /**
     * Finds the schedule entries whose time window contains the current time, shows the matching
     * episode in the banner and, when startup is true, starts a mini player for it. Times are
     * compared on today's date using hour and minute only. If several entries match, each one
     * overwrites the banner and the last one wins.
     */
    internal fun populateBanner(station: String, dayOfWeek: String, startup: Boolean = true) {
        dailySchedule = getDailySchedule(station, dayOfWeek)

        dailySchedule?.let { list ->
            val nowRaw = LocalDateTime.now()
            val nowLocalTime = nowRaw.toLocalTime()
            val nowCal = Calendar.getInstance()

            // Only the hour and minute are replaced; the date, seconds and milliseconds stay those
            // of the moment the Calendar was created.
            nowCal.set(Calendar.HOUR_OF_DAY, nowLocalTime.hour)
            nowCal.set(Calendar.MINUTE, nowLocalTime.minute)

            for (item in list) {
                val startTimeRaw = item.start_time!!.toLocalTime()
                val endTimeRaw = item.end_time!!.toLocalTime()

                // Settings Calendars and set Milliseconds between each corner cases:
                val startCal = Calendar.getInstance()
                startCal.set(Calendar.HOUR_OF_DAY, startTimeRaw.hour)
                startCal.set(Calendar.MINUTE, startTimeRaw.minute)
                val startTime = startCal.timeInMillis

                // A show counts as crossing midnight only when it ends before it starts and the
                // current time is 22:00 or later. At any other time, both ends are placed on
                // today's date.
                val overMidnight =
                    if (endTimeRaw.isBefore(startTimeRaw) && nowLocalTime.hour >= 22) {
                        // Time beyond midnight:
                        true
                    } else {
                        // Time before midnight:
                        false
                    }

                // For example, a show from 22:30 to 01:15 checked at 23:00 moves startCal forward
                // by 24 - 22 + 1 = 3 hours, then by 15 - 30 = -15 minutes, ending at 01:15 the
                // next day. startTime was already read, so changing startCal here does not affect
                // it.
                val endTime: Long = if (overMidnight) {
                    // Case 1: The show ends after midnight.
                    // Time stamp have to be *after* midnight to display when the show ends.
                    // So we add the show's length, up to the end time on the next day, to the start
                    startCal.add(Calendar.HOUR_OF_DAY, 24 - startTimeRaw.hour + endTimeRaw.hour)
                    startCal.add(Calendar.MINUTE, endTimeRaw.minute - startTimeRaw.minute)
                    startCal.timeInMillis
                } else {
                    // Case 2: All other cases. The time stamp for ending the show is on the same day.
                    val endCal = Calendar.getInstance()
                    endCal.set(Calendar.HOUR_OF_DAY, endTimeRaw.hour)
                    endCal.set(Calendar.MINUTE, endTimeRaw.minute)
                    endCal.timeInMillis
                }

                val nowTime = nowCal.timeInMillis

                // The range is inclusive at both ends.
                if (nowTime in startTime..endTime) {
                    liveSchedule = item

                    // Find the Episode item matching the show ID:
                    val episode = episodes.firstOrNull { it.id == item.show_id }
                    episode?.let {
                        binding.timeTextView.text =
                            java.lang.String.format(
                                "%s - %s",
                                Utils.radioTimeFormatter(item.start_time!!.toLocalDateTime()),
                                Utils.radioTimeFormatter(item.end_time!!.toLocalDateTime())
                            )

                        binding.titleTextView.text = episode.show_name
                        binding.bodyTextView.text = episode.discription

                        binding.radioStationLabel.text =
                            API.radioStations.firstOrNull { it.scheduleServiceMapping == station }?.stationName
                                ?: ""

                        // The image is cached on disk in both source and transformed form, and it
                        // cross-fades in over 500 ms.
                        Glide.with(requireContext())
                            .load(episode.show_image_download)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .centerCrop()
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(binding.stationImageView)

                        continueShowingMiniPlayer(episode, startup)
                    }
                }
            }
        }
    }

    /**
     * Builds currentStation from the selected station's settings, the banner texts just written,
     * the live schedule's times and a snapshot of the station image. It then shows the mini player
     * only on the startup path. liveSchedule is set by populateBanner just before this call, so
     * the !! holds there.
     */
    private fun continueShowingMiniPlayer(episode: RadioModel.Episode, startup: Boolean) {
        val bitmap: Bitmap
        val name: String = API.radioStations[stationIndex].stationName
        val title: String = binding.titleTextView.text.toString()
        val description: String = binding.bodyTextView.text.toString()
        val startTime: ZonedDateTime = liveSchedule?.start_time!!
        val endTime: ZonedDateTime = liveSchedule?.end_time!!
        val streamUrl: String =
            API.radioStations[stationIndex].stationStreamingUrl.trim()
        val imageUrl: String = episode.show_image_download ?: ""
        // drawToBitmap throws for a view that has not been laid out, so in that case a blank 100
        // by 100 bitmap is used instead.
        bitmap = if (binding.stationImageView.isLaidOut) {
            binding.stationImageView.drawToBitmap()
        } else {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        }

        currentStation = Station(
            name, title, description, startTime,
            endTime, streamUrl, imageUrl, bitmap
        )

        if (startup) {
            showMiniPlayer(currentStation!!)
        }
    }

    fun populateTimetable(station: String, dayOfWeek: String) {
        dailySchedule = getDailySchedule(station, dayOfWeek)
        // A new adapter is built on every call and given the full episode list for lookups. The
        // list then slides and fades back in, pairing with the endAnimations that callers run
        // first.
        dailySchedule?.let { list ->
            scheduleAdapter = RadioScheduleAdapter(
                requireContext(),
                list,
                episodes
            )
            binding.scheduleListView.adapter = scheduleAdapter
            doAnimations {
            }
        }
    }

    /**
     * Create a filtered copy of the schedules list. A day schedule.
     */
    private fun getDailySchedule(
        station: String,
        dayOfWeek: String
    ): List<RadioModel.Schedule> {
        // Get station and its shows:
        val selectedStation =
            stations.filter { it.station_name!!.lowercase() == station.lowercase() }.firstOrNull()

        // Get all episodes matching the station ID:
        val allEpisodes = episodes.filter { it.station == selectedStation?.id }.map { it.id }

        // Get all schedules from the episodes selected:
        val allSchedules = schedules.filter { it.show_id in allEpisodes }

        // Get scheduled for that day in English, corresponding to the API name:
        return allSchedules.filter {
            // Day names are compared without regard to case, and sortedBy orders the result by
            // start_time.
            it.schedule_day!!.lowercase() == dayOfWeek.lowercase()
        }.sortedBy { it.start_time }
    }

    /**
     * Check every minute and refresh the timetable on the hour.
     */
    private fun setTimer() {
        // The first check runs 60 s after onStart, and each run posts itself again for another 60
        // s.
        timeHandler = Handler(Looper.getMainLooper())
        timeHandler?.postDelayed(object : Runnable {
            override fun run() {
                timerRefresh()
                timeHandler?.postDelayed(this, 60000L)
            }
        }, 60000L)
    }

    private fun timerRefresh() {
        // For example, a timer started at 10:37:20 checks at 10:38:20, 10:39:20 and so on. Only
        // the 11:00:20 check sees minute 0 and refreshes; every other check returns without work.
        val cal = Calendar.getInstance()
        cal.time = Date()
        val minute = cal.get(Calendar.MINUTE)
        if (minute == 0) {
            print("Refreshing at $cal")
            val selectedStation =
                API.radioStations[stationIndex].scheduleServiceMapping

            // Update schedules and Banner, incase its changed:
            dailySchedule = getDailySchedule(selectedStation, thisDayOfWeek)
            // startup = false keeps the hourly refresh from creating a new mini player; the
            // timetable still uses the picked day.
            populateBanner(selectedStation, Utils.dayOfTheWeek(), startup = false)
            populateTimetable(selectedStation, thisDayOfWeek)

            // When the player is visible and its stream URL does not end in .m4a, a
            // TRACK_STATE_CHANGED intent is sent. Locale.ROOT keeps the lowercase comparison
            // independent of the device language.
            if (MusicService.isPlayerVisible) {
                // Only for streams that are not .m4a files:
                if (!MusicService.currentStation!!.streamUrl.lowercase(Locale.ROOT)
                        .endsWith(".m4a")
                ) {
                    requireContext().sendIntent("TRACK_STATE_CHANGED")
                }
            }
        }
    }

    private fun setupAnimations() {
        // Both lists hold only the schedule list, so it is the one view that fades and slides.
        translationViews = listOf<View>(
            binding.scheduleListView
        )
        fadeViews = listOf<View>(
            binding.scheduleListView
        )
    }

    private fun doAnimations(onComplete: () -> Unit) {
        // translation views animator
        val anim = Animations.SyncedAnimation()
        // The schedule list slides in from the right while it fades in.
        anim.animateRightToCenter(translationViews) {}

        // Fade views animator:
        Animations.FadeAnimations.fadeIn(fadeViews)
    }

    /**
     * Fades the schedule list out and slides it to the left. The callback runs once the slide
     * completes, and callers use it to change the station or the day.
     */
    private fun endAnimations(onComplete: () -> Unit) {
        // Fade views animator:
        Animations.FadeAnimations.fadeOut(fadeViews)

        // translation views animator
        Animations.SyncedAnimation().animateCenterToLeft(translationViews) { onComplete() }
    }
}
