/*
 * Tests the radio feature against the stub server: the stations screen's banner and timetable,
 * playback through MusicService, the media buttons and the home-screen widget. The device clock is
 * moved by changing the default time zone, so a show's live state can be set without faking time,
 * and tearDown restores the zone. The system does not start MusicService here. Instead, runService
 * drains the started-service intents and hands them to one ServiceController kept across calls,
 * and tests call it after each click that should reach the service. Expected shows are read
 * straight from the stub's JSON tables by shows. Static state, meaning the analytics log, the
 * loaded API data and the current station, is reset in setUp, and the latter two again in
 * tearDown.
 */
package dk.sylazo.saudiaramco

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.media.session.MediaSessionLegacyHelper
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.simplemobiletools.musicplayer.helpers.MyWidgetProvider
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.Station
import dk.sylazo.saudiaramco.extensions.sendIntent
import dk.sylazo.saudiaramco.receivers.RemoteControlReceiver
import dk.sylazo.saudiaramco.services.MusicService
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.activities.PlayerActivity
import dk.sylazo.saudiaramco.ui.fragments.radio.MiniPlayerFragment
import dk.sylazo.saudiaramco.ui.fragments.radio.RadioStationsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.net.InetAddress
import java.net.ServerSocket
import java.net.URL
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Fixed screen qualifiers keep the layout, and so the scrolled visibility checks in timetable, the
 * same on every run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RadioTest : AppTest() {
    /**
     * The zone at construction, restored in tearDown because setLocalTime changes the JVM-wide
     * default.
     */
    private val zone = TimeZone.getDefault()
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy; null when a test
     * never opens main.
     */
    private var main: ActivityController<MainActivity>? = null
    /**
     * Created on the first intent runService hands over and reused after, so every command reaches
     * the same service instance.
     */
    private var service: ServiceController<MusicService>? = null

    /**
     * time joins start and end as the screen labels do, for example 10:00 - 12:00.
     */
    private data class Show(val time: String, val name: String, val description: String)

    @Before
    fun setUp() {
        /**
         * Emptied so single in the tests sees only the events this test logs.
         */
        FirebaseAnalytics.loggedEvents.clear()
        forgetLoadedData()
        // The stub's streams, as the media player would find them: long enough never to end here
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
    }

    @After
    fun tearDown() {
        // The ?. chain does nothing when the test built no activity or service.
        main?.pause()?.stop()?.destroy()
        service?.destroy()
        // currentStation is static, so a station set by playStation would otherwise carry into the
        // next test.
        MusicService.currentStation = null
        TimeZone.setDefault(zone)
        forgetLoadedData()
    }

    /** What the app loaded names this test's server; no other test may wait on it. */
    private fun forgetLoadedData() {
        API.mainNavigation = null
        API.radioStations = listOf()
    }

    /** Makes the device's clock read [time] now, by moving it to the time zone where it does. */
    private fun setLocalTime(time: String) {
        // Takes the gap in minutes from the current UTC time to the target and folds it into
        // -720..719, keeping the offset within twelve hours. Example: target 10:30 at 22:00 UTC
        // gives (37800 - 79200) / 60 = -690; -690 + 720 = 30; floorMod 30; 30 - 720 = -690.
        val minutes = Math.floorMod((LocalTime.parse(time).toSecondOfDay() - LocalTime.now(ZoneOffset.UTC).toSecondOfDay()) / 60 + 720, 1440) - 720
        // The sign is written separately and abs split into hours and minutes, because -30 / 60
        // alone would drop it; -690 becomes GMT-11:30, which reads 10:30 at 22:00 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", if (minutes < 0) "-" else "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)))
    }

    /** Hands the intents the app started MusicService with to the service, as the system does. */
    private fun runService() {
        // Loops until no started-service intent remains, so intents queued while handling one are
        // handled in the same call.
        while (true) {
            val intent = shadowOf(context).nextStartedService ?: return
            val controller = service ?: Robolectric.buildService(MusicService::class.java).create().also { service = it }
            controller.withIntent(intent).startCommand(0, 1)
            // Idling after each command lets work the service posted to the main looper run before
            // the next intent is read.
            ShadowLooper.idleMainLooper()
        }
    }

    /** Runs the service until the stream plays (INIT is sent from a background thread). */
    private fun waitForPlaying() = waitFor("the stream to play") { runService(); MusicService.getIsPlaying() }

    /** A station's shows on a day, from the stub's tables as stored, by start time. */
    private fun shows(stationId: String, day: String): List<Show> {
        // Fetches a whole table from the stub's URL and parses it as a JSON object keyed by id.
        fun table(name: String) = JsonParser.parseString(URL("${server.baseUrl}$name.json").readText()).asJsonObject
        val episodes = table("tbl_episode")
        // Schedule rows point at their episode through show_id; the episode holds the station,
        // name and description.
        fun episode(item: JsonObject) = episodes[item["show_id"].asString].asJsonObject
        // Sorting by the start_time string orders correctly only while times share one zero-padded
        // format, as 09:00 before 10:00.
        return table("tbl_schedule").entrySet().map { it.value.asJsonObject }
            .filter { it["schedule_day"].asString == day && episode(it)["station"].asString == stationId }
            .sortedBy { it["start_time"].asString }
            .map { Show("${it["start_time"].asString} - ${it["end_time"].asString}", episode(it)["show_name"].asString, episode(it)["discription"].asString) }
    }

    /**
     * beforeOpening runs after main data has loaded but before the radio item is chosen, so a test
     * can change what the screen will use.
     */
    private fun openRadio(beforeOpening: () -> Unit = {}): RadioStationsFragment {
        logIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main!!.get()
        // Both must be loaded before the radio item is selected; forgetLoadedData empties them so
        // this waits for this test's load.
        waitFor("main data") { API.mainNavigation != null && API.radioStations.isNotEmpty() }
        beforeOpening()
        val menu = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        activity.onOptionsItemSelected(menu.findItem(R.id.menuRadio))
        waitFor("radio screen") { activity.supportFragmentManager.findFragmentById(R.id.contentContainer) is RadioStationsFragment }
        return activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as RadioStationsFragment
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Banner fields in the order time, title, body, station label, matching the lists the tests
     * build.
     */
    private fun banner(radio: RadioStationsFragment) = radio.binding.run {
        listOf(timeTextView.text, titleTextView.text, bodyTextView.text, radioStationLabel.text).map { it.toString() }
    }

    private fun timetable(radio: RadioStationsFragment): List<String> {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the list slides in, then is laid out
        val list = radio.binding.scheduleListView
        // Each row shows once the page is scrolled to it: the list has slid and faded in, and laid out every row
        val page = list.parent.parent as View
        assertEquals(1F, list.alpha)
        // Each row is scrolled to by its offset in the page, list.top plus the row's own top, and
        // must then have a visible rect.
        assertTrue((0 until list.childCount).all { list.getChildAt(it).run { page.scrollTo(0, list.top + top); getGlobalVisibleRect(Rect()) } })
        // Each row reads as time then title, the same format shows produces.
        return (0 until list.childCount).map { list.getChildAt(it).run { text(R.id.radioTime) + " " + text(R.id.radioTitle) } }
    }

    /**
     * Null once the mini player fragment has been removed, which the close step expects.
     */
    private fun miniPlayer() = main!!.get().supportFragmentManager.findFragmentById(R.id.fragment_miniplayer) as? MiniPlayerFragment

    /**
     * The resource id the drawable was made from, so icons can be compared with R.drawable values.
     */
    private fun resId(drawable: Drawable?) = shadowOf(drawable).createdFromResId

    /**
     * Any button number other than 1 picks station 2.
     */
    private fun clickStation(radio: RadioStationsFragment, button: Int) {
        (if (button == 1) radio.station1Button else radio.station2Button)!!.requireView().findViewById<View>(R.id.buttonContainer).performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the list slides out before the switch
    }

    /**
     * The tests treat index n as n days after today, comparing with Utils.dayOfTheWeek(n).
     */
    private fun clickDay(radio: RadioStationsFragment, index: Int) =
        radio.binding.daysOfWeekView.getChildAt(index).findViewById<View>(R.id.topicButton).performClick()

    @Test
    fun radioScreenShowsTheLiveShowsAndPlaysThem() {
        // 10:30 falls inside today's 10:00 - 12:00 show, which the banner must show as live.
        setLocalTime("10:30")
        val radio = openRadio()
        waitFor("the banner") { radio.binding.titleTextView.text.isNotEmpty() }
        val today = shows("1", Utils.dayOfTheWeek())
        val live = today.first { it.time == "10:00 - 12:00" }
        // Radio One is the label expected for station id 1.
        assertEquals(listOf(live.time, live.name, live.description, "Radio One"), banner(radio))
        assertEquals(today.map { "${it.time} ${it.name}" }, timetable(radio))

        // The live show starts playing in the mini player, and the view is logged
        waitForPlaying()
        // The service must have opened station 1's stream URL on the stub.
        assertEquals(DataSource.toDataSource("${server.baseUrl}stream/1.mp3"), shadowOf(MusicService.player).dataSource)
        val mini = miniPlayer()!!.requireView()
        assertEquals(live.name, mini.text(R.id.songTitle))
        assertEquals(live.time, mini.text(R.id.songTime))
        assertTrue(radio.binding.playButton.isEnabled)
        assertEquals(R.drawable.pause_big, resId(radio.binding.playButton.compoundDrawables[2]))
        // single also checks the view was logged exactly once.
        val event = FirebaseAnalytics.loggedEvents.single { it.name == "radio_view" }
        assertEquals("Radio One" to live.name, event.params.getString("radio_id") to event.params.getString("radio_title"))

        // The play button pauses, the mini player's button plays again
        radio.binding.playButton.performClick()
        // The click only sends an intent, so the service's state changes once runService hands it
        // over.
        runService()
        assertFalse(MusicService.getIsPlaying())
        assertEquals(R.drawable.play_big, resId(radio.binding.playButton.compoundDrawables[2]))
        assertEquals(R.drawable.play, resId(mini.findViewById<ImageView>(R.id.buttonPlayPause).drawable))
        mini.findViewById<View>(R.id.buttonPlayPause).performClick()
        runService()
        assertTrue(MusicService.getIsPlaying())
        assertEquals(R.drawable.pause, resId(mini.findViewById<ImageView>(R.id.buttonPlayPause).drawable))

        // A tap on the mini player opens the player screen
        mini.performClick()
        val playerIntent = shadowOf(main!!.get()).nextStartedActivity
        // Built from the intent the mini player started, and torn down right after so it does not
        // run into the next steps.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, playerIntent).setup()
        assertEquals(live.name, player.get().findViewById<TextView>(R.id.stationTitle).text.toString())
        assertEquals(R.drawable.pause_big, resId(player.get().findViewById<ImageView>(R.id.playPauseButton).drawable))
        player.pause().stop().destroy()

        // Close stops the stream and removes the mini player; play starts it again
        mini.findViewById<View>(R.id.closeButton).performClick()
        runService()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Closing releases the player, leaving MusicService.player null.
        assertNull(MusicService.player)
        assertNull(miniPlayer())
        radio.binding.playButton.performClick()
        // Play after close starts the stream anew, so the test waits for it instead of checking at
        // once.
        waitForPlaying()
        assertEquals(live.name, miniPlayer()!!.requireView().text(R.id.songTitle))

        // Station 2 switches the banner, the timetable and the stream
        clickStation(radio, 2)
        val today2 = shows("2", Utils.dayOfTheWeek())
        val live2 = today2.first { it.time == "10:00 - 12:00" }
        assertEquals(listOf(live2.time, live2.name, live2.description, "Radio Two"), banner(radio))
        assertEquals(today2.map { "${it.time} ${it.name}" }, timetable(radio))
        // The switch reaches the service through intents, so runService runs inside the wait until
        // station 2's stream plays.
        waitFor("station 2's stream") { runService(); shadowOf(MusicService.player).dataSource == DataSource.toDataSource("${server.baseUrl}stream/2.mp3") && MusicService.getIsPlaying() }
        assertEquals(live2.name, miniPlayer()!!.requireView().text(R.id.songTitle))

        // A day in the day list shows that day's timetable
        clickDay(radio, 2)
        // Index 2 in the day list is checked against the day two after today.
        assertEquals(shows("2", Utils.dayOfTheWeek(2)).map { "${it.time} ${it.name}" }, timetable(radio))
    }

    @Test
    fun aSecondTapBeforeTheDaysAreLaidOutAgainIsDropped() {
        val radio = openRadio()
        waitFor("the banner") { radio.binding.titleTextView.text.isNotEmpty() }
        // The second tap comes before the main looper idles, so it must be dropped and day 2 stay
        // selected.
        clickDay(radio, 2)
        clickDay(radio, 1)
        ShadowLooper.idleMainLooper()
        assertTrue(radio.binding.daysOfWeekView.getChildAt(2).findViewById<View>(R.id.topicButton).isSelected)
    }

    @Test
    fun timetableRules() {
        // 23:15 lies in the 22:00 - 00:00 show, whose end reads as midnight.
        setLocalTime("23:15")
        val radio = openRadio()
        waitFor("the banner") { radio.binding.titleTextView.text.isNotEmpty() }
        // Late in the evening the show that ends at midnight is live
        assertEquals("22:00 - 00:00", radio.binding.timeTextView.text.toString())

        // Only the chosen day's shows are listed, by start time whatever order the table gives
        val tomorrow = Utils.dayOfTheWeek(1)
        // Reversing the loaded schedules checks that the timetable sorts by start time itself.
        radio.schedules = ArrayList(radio.schedules.reversed())
        clickDay(radio, 1)
        assertEquals(shows("1", tomorrow).map { "${it.time} ${it.name}" }, timetable(radio))

        // After midnight the show that starts at midnight is live
        setLocalTime("00:30")
        // Switching station picks the live show again with the new clock, so the clock change
        // takes effect without reopening the screen.
        clickStation(radio, 2)
        // At 00:30 the earliest of today's station 2 shows, the one starting at midnight, must be
        // in the banner.
        assertEquals(shows("2", Utils.dayOfTheWeek()).first().let { listOf(it.time, it.name) }, banner(radio).take(2))
        // Before 22:00 the show that ends at midnight is not live yet
        setLocalTime("21:30")
        clickStation(radio, 1)
        // At 21:30 the 22:00 show has not begun, so the banner holds the 20:00 - 22:00 one.
        assertEquals("20:00 - 22:00", radio.binding.timeTextView.text.toString())
    }

    @Test
    fun bannerShowsTodaysLiveShowAcrossMidnight() {
        setLocalTime("23:30")
        val radio = openRadio()
        waitFor("the banner") { radio.binding.titleTextView.text.isNotEmpty() }
        // Today's last shows run from 23:00 to 01:00
        val today = Utils.dayOfTheWeek()
        // Rewrites today's 22:00 shows to run 23:00 to 01:00, an end before the start, so at 23:30
        // the banner must treat the show as crossing midnight.
        radio.schedules = ArrayList(radio.schedules.map {
            if (it.schedule_day == today && it.start_time!!.hour == 22) it.copy(start_time = it.start_time!!.withHour(23), end_time = it.end_time!!.withHour(1)) else it
        })
        // Switching station makes the screen pick the live show again from the edited schedules.
        clickStation(radio, 2)
        assertEquals("23:00 - 01:00", radio.binding.timeTextView.text.toString())

        // With tomorrow chosen in the day list, a station switch still shows today's live show
        clickDay(radio, 1)
        // Lets the day list's timetable change finish before the station switch.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        clickStation(radio, 1)
        // The banner keeps today's last show for station 1, the 23:00 one, even though tomorrow's
        // list is shown.
        assertEquals(listOf("23:00 - 01:00", shows("1", today).last().name), banner(radio).take(2))
    }

    @Test
    fun radioScreenComesBackFromTheBackStack() {
        val radio = openRadio()
        waitFor("the banner") { radio.binding.titleTextView.text.isNotEmpty() }
        val activity = main!!.get()
        // Choosing radio again while it shows pushes a second RadioStationsFragment.
        activity.onOptionsItemSelected(RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }.findItem(R.id.menuRadio))
        waitFor("the second radio screen") { (activity.supportFragmentManager.findFragmentById(R.id.contentContainer) as RadioStationsFragment).run { this !== radio && binding.titleTextView.text.isNotEmpty() } }
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        // Back must return the same fragment instance, which then fills its banner again.
        assertSame(radio, activity.supportFragmentManager.findFragmentById(R.id.contentContainer))
        waitFor("the banner again") { radio.binding.titleTextView.text.isNotEmpty() }
    }

    @Test
    fun radioScreenLeftBeforeItsStationsFail() {
        // The database's address takes the read and answers nothing, until it closes it once the screen is left
        val silent = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // Set after main data has loaded, so only the radio screen's own read goes to the silent
        // socket.
        openRadio { System.setProperty("saudiaramco.firebase.url", "http://127.0.0.1:${silent.localPort}/") }
        main!!.get().onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertNull(main!!.get().supportFragmentManager.findFragmentById(R.id.contentContainer) as? RadioStationsFragment)
        // Accepting and closing the pending connection makes the app's read fail only now, after
        // the screen is gone.
        silent.accept().close()
        silent.close()
        val end = System.currentTimeMillis() + 10_000
        // Waits up to ten seconds for the failure to post work to the main looper, then runs it;
        // no toast may follow from a screen already left.
        while (shadowOf(Looper.getMainLooper()).isIdle && System.currentTimeMillis() < end) Thread.sleep(10)
        ShadowLooper.idleMainLooper()
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun stationListWithoutTheMappingIsNotFound() {
        // With scheduleServiceMapping blank on every station no schedule matches, so the screen
        // must show radio_station_not_found, leave the banner empty and start no playback.
        val radio = openRadio { API.radioStations = API.radioStations.map { it.copy(scheduleServiceMapping = "") } }
        waitFor("the error") { ShadowToast.getLatestToast() != null }
        assertEquals(context.getString(R.string.radio_station_not_found), ShadowToast.getLatestToast().view!!.text(R.id.toastErrorText))
        assertEquals("", radio.binding.titleTextView.text.toString())
        assertNull(miniPlayer())
    }

    private fun playStation() {
        // Sets the station directly with a two-hour window from now and sends INIT, without
        // opening the radio screen.
        MusicService.currentStation = Station("Radio One", "Morning Drive", "News", ZonedDateTime.now(), ZonedDateTime.now().plusHours(2),
            "${server.baseUrl}stream/1.mp3", "", null)
        context.sendIntent(MusicService.INIT)
        waitForPlaying()
    }

    /** The session AudioManager keeps for RemoteControlReceiver while it is the media button receiver. */
    private fun mediaButtonSession() = MediaSessionLegacyHelper.getHelper(context).getSession(PendingIntent.getBroadcast(context, 0,
        Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(ComponentName(context, RemoteControlReceiver::class.java)), PendingIntent.FLAG_IMMUTABLE))

    private fun pressMediaButton(keyCode: Int) {
        // Each press sends a down then an up event.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(action, keyCode)))
        }
        ShadowLooper.idleMainLooper()
        // The receiver's broadcasts run on the main looper, then runService hands on the service
        // intents they started.
        runService()
    }

    @Test
    fun mediaButtonsTogglePlayback() {
        playStation()
        // An active session shows RemoteControlReceiver holds the media buttons while playing.
        assertTrue(mediaButtonSession()!!.isActive)
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PAUSE)
        assertFalse(MusicService.getIsPlaying())
        pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY)
        assertTrue(MusicService.getIsPlaying())

        // Headset clicks are counted for 700 ms; one, two or three clicks toggle once
        pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK)
        // One headset click changes nothing until the 700 ms window has passed.
        assertTrue(MusicService.getIsPlaying())
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS)
        runService()
        // Once the window ends, the single click has paused playback.
        assertFalse(MusicService.getIsPlaying())
        repeat(2) { pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK) }
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS)
        runService()
        assertTrue(MusicService.getIsPlaying())
        repeat(3) { pressMediaButton(KeyEvent.KEYCODE_HEADSETHOOK) }
        // A third click toggles at once, before the window ends, and the window ending adds no
        // further toggle.
        assertFalse(MusicService.getIsPlaying())
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS)
        runService()
        assertFalse(MusicService.getIsPlaying())

        // FINISH gives the media buttons back
        context.sendIntent(MusicService.FINISH)
        runService()
        // Null means AudioManager no longer keeps a session for the receiver.
        assertNull(mediaButtonSession())
    }

    @Test
    fun widgetShowsTheStationAndItsState() {
        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        // Creates a widget from the provider and layout so its views can be read back.
        val id = widgets.createWidget(MyWidgetProvider::class.java, R.layout.widget_player)
        val button = { widgets.getViewFor(id).findViewById<ImageView>(R.id.widgetPlayPause) }
        // Before any playback the widget shows the play icon.
        assertEquals(R.drawable.play, resId(button().drawable))

        playStation()
        // The widget shows the station name and show title set by playStation.
        assertEquals(listOf("Radio One", "Morning Drive"), listOf(R.id.widgetStationName, R.id.widgetStationTitle).map { widgets.getViewFor(id).text(it) })
        assertEquals(R.drawable.pause, resId(button().drawable))

        // The widget's click pauses the service once runService hands it over, and the icon
        // returns to play.
        button().performClick()
        runService()
        assertFalse(MusicService.getIsPlaying())
        assertEquals(R.drawable.play, resId(button().drawable))
    }
}
