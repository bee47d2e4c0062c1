/*
 * Checks the car-facing side of the app against the stub server: the car music service as a media
 * host browses and drives it, and the activity's car mode with its list, menu and login fragments.
 * Service tests build CarMusicService, wait for API.carData, bind a MediaBrowserCompat to that
 * same instance, then call its session callback directly and read the results through a
 * MediaControllerCompat. Activity tests list the automotive feature, start MainActivity and read
 * rows and menu icons. API.carData is shared static state and is cleared around each test.
 * lastPlayer is always the newest MediaPlayer the code under test created.
 */
package dk.sylazo.saudiaramco

import android.content.ComponentName
import android.content.Intent
import android.content.pm.FeatureInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.car.CarMusicService
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.controls.textfields.AuthTextInputLayout
import dk.sylazo.saudiaramco.ui.fragments.auto.FragmentLoginAuto
import dk.sylazo.saudiaramco.ui.fragments.auto.FragmentMainAuto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import unnamed.Model
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Runs under Robolectric and inherits a fresh stub server and the logIn and waitFor helpers from
 * AppTest.
 */
@RunWith(RobolectricTestRunner::class)
class CarTest : AppTest() {
    /**
     * Set by the create listener registered in setUp, so it changes whenever the app makes a new
     * player; tests compare references to tell a reused stream from a replaced one.
     */
    private var lastPlayer: MediaPlayer? = null

    @Before
    fun setUp() {
        // The feed is static and survives between tests, so it is cleared first; otherwise a
        // waitFor on API.carData could pass on the previous test's feed.
        API.carData = null
        // Gives every data source a one-hour (3,600,000 ms) duration with no preparation delay, so
        // the service's streams have media info and a 5,000 ms seek lies well inside them.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> lastPlayer = player }
    }

    @After
    fun forgetFeed() {
        // Cleared again so the next test class does not start with this test's feed.
        API.carData = null
    }

    /** The stub's car feed as a request with this token gets it. */
    private fun feed(token: String?): Model.Car.CarData {
        // Fetches the feed the way the app does, so assertions compare the UI with the stub's own
        // data rather than with fixed titles.
        val connection = URL("${server.baseUrl}v1/car/feed").openConnection()
        // A null token sends the request without Authorization, which is how the logged-out car
        // mode sees the feed.
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        return connection.getInputStream().reader().use { Gson().fromJson(it, Model.Car::class.java) }.data
    }

    /** A car host's browser, connected to the service as the system binds it. */
    private fun connect(car: CarMusicService): MediaBrowserCompat {
        val component = ComponentName(context, CarMusicService::class.java)
        // Hands the binder of this already-created service to Robolectric's bindService, so the
        // browser talks to the instance the test holds rather than a new one.
        shadowOf(context).setComponentNameAndServiceForBindService(component, car.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val browser = MediaBrowserCompat(context, component, MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        // The connection callbacks arrive on the main looper, which waitFor runs.
        waitFor("the connection") { browser.isConnected }
        return browser
    }

    private fun children(browser: MediaBrowserCompat, parentId: String): List<MediaBrowserCompat.MediaItem> {
        var children: List<MediaBrowserCompat.MediaItem>? = null
        // The children come back asynchronously through onChildrenLoaded; waitFor keeps running
        // the main looper until it has filled the list, so the non-null assertion after it holds.
        browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: MutableList<MediaBrowserCompat.MediaItem>) {
                children = items
            }
        })
        waitFor(parentId) { children != null }
        return children!!
    }

    /**
     * Converted to a bitmap so icons can be compared pixel by pixel with sameAs.
     */
    private fun badge(id: Int): Bitmap = AppCompatResources.getDrawable(context, id)!!.toBitmap()

    @Test
    fun carHostBrowsesTheFeedAndPlaysFromIt() {
        val user = logIn()
        val car = Robolectric.buildService(CarMusicService::class.java).create().get()
        // The service loads the feed itself once created; the root is asked for only after that.
        waitFor("the car feed") { API.carData != null }
        assertEquals("root", car.onGetRoot("com.example.carhost", 1000, null).rootId)

        val browser = connect(car)
        val root = children(browser, "root")
        assertEquals(listOf("bookmarks", "articles", "podcasts", "radioStations"), root.map { it.mediaId })
        assertEquals(listOf(R.string.bookmarks, R.string.articles, R.string.podcasts, R.string.radio).map { context.getString(it) },
            root.map { it.description.title.toString() })
        // Each category must be browsable and carry an icon bitmap.
        assertTrue(root.all { it.isBrowsable && it.description.iconBitmap != null })
        val feed = feed(user.token)
        // Each category's items must match the logged-in feed in order, by title and stream URL;
        // bookmarks need the token, hence feed(user.token).
        for ((category, items) in listOf("bookmarks" to feed.bookmarks, "articles" to feed.articles, "podcasts" to feed.podcasts, "radioStations" to feed.radioStations)) {
            assertEquals(items.map { it.title to it.audioUrl },
                children(browser, category).map { it.description.title.toString() to it.description.mediaUri.toString() })
        }
        val radio = children(browser, "radioStations")
        // The first two stations carry badge_one and badge_two as icons.
        assertTrue(badge(R.drawable.badge_one).sameAs(radio[0].description.iconBitmap))
        assertTrue(badge(R.drawable.badge_two).sameAs(radio[1].description.iconBitmap))

        // The host plays a station: a stopped state naming it first, then the stream. (Robolectric's
        // framework session drops metadata, so the host reads the state through the compat binder.)
        val host = MediaControllerCompat(context, browser.sessionToken)
        val session = car.CarMediaSessionCallback()
        session.onPlayFromMediaId(radio[0].mediaId, Bundle())
        // Choosing an item only names it: the state is STOPPED and its extras carry the chosen
        // media id.
        assertEquals(PlaybackStateCompat.STATE_STOPPED to radio[0].mediaId,
            host.playbackState.run { state to extras?.getString("androidx.media.PlaybackStateCompat.Extras.KEY_MEDIA_ID") })
        session.onPlay()
        // Playback starts after the looper runs, once the prepared player reports back.
        ShadowLooper.idleMainLooper()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, host.playbackState.state)
        assertTrue(car.getIsPlaying())
        // The created player streams the first station's audioUrl.
        assertEquals(DataSource.toDataSource(context, Uri.parse(feed.radioStations[0].audioUrl)), shadowOf(lastPlayer).dataSource)

        session.onPause()
        assertEquals(PlaybackStateCompat.STATE_PAUSED, host.playbackState.state)
        assertFalse(car.getIsPlaying())
        session.onSeekTo(5000)
        // A seek while paused moves the reported position without starting playback.
        assertEquals(PlaybackStateCompat.STATE_PAUSED to 5000L, host.playbackState.run { state to position })
        session.onPlay()
        ShadowLooper.idleMainLooper()
        // Play after the pause resumes at the sought 5,000 ms.
        assertEquals(PlaybackStateCompat.STATE_PLAYING to 5000L, host.playbackState.run { state to position })

        // Audio focus: a loss pauses and its return resumes; a duckable loss lowers the volume
        val focus = shadowOf(context.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(car.getIsPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertTrue(car.getIsPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
        // Ducking sets the player's volume to 0.3 and keeps it playing; the following gain
        // restores 1.
        assertEquals(0.3f, shadowOf(lastPlayer).leftVolume)
        assertTrue(car.getIsPlaying())
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(1f, shadowOf(lastPlayer).leftVolume)

        session.onStop()
        // Stop leaves the player in STOPPED.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(lastPlayer).state)
    }

    @Test
    fun carHostResumesSeeksAndPlaysAgainAfterAStop() {
        logIn()
        val car = Robolectric.buildService(CarMusicService::class.java).create().get()
        waitFor("the car feed") { API.carData != null }
        val browser = connect(car)
        // Podcasts come before radioStations in the root order, so this plays from the category
        // shown before the last.
        val podcasts = children(browser, "podcasts")
        val radio = children(browser, "radioStations")
        val host = MediaControllerCompat(context, browser.sessionToken)
        val session = car.CarMediaSessionCallback()

        // An item of the category shown before the last one plays
        session.onPlayFromMediaId(podcasts[0].mediaId, Bundle())
        session.onPlay()
        ShadowLooper.idleMainLooper()
        val stream = lastPlayer!!
        assertEquals(DataSource.toDataSource(context, podcasts[0].description.mediaUri), shadowOf(stream).dataSource)
        // A seek moves the stream, and play after a pause resumes it there
        session.onSeekTo(5000)
        ShadowLooper.idleMainLooper()
        session.onPause()
        session.onPlay()
        ShadowLooper.idleMainLooper()
        // The same player object resumes, so a pause and play do not create a new stream.
        assertTrue(lastPlayer === stream && stream.isPlaying)
        assertEquals(5000, stream.currentPosition)

        // After a stop the host plays another item, and hears of each state
        val heard = mutableListOf<Int>()
        host.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat) { heard += state.state }
        })
        session.onStop()
        session.onPlayFromMediaId(radio[1].mediaId, Bundle())
        session.onPlay()
        ShadowLooper.idleMainLooper()
        // onStop reports STOPPED, choosing the new item reports STOPPED again, then play reports
        // PLAYING.
        assertEquals(listOf(PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_STOPPED, PlaybackStateCompat.STATE_PLAYING), heard)
        assertTrue(lastPlayer!!.isPlaying)
        assertEquals(DataSource.toDataSource(context, radio[1].description.mediaUri), shadowOf(lastPlayer).dataSource)
    }

    private fun carMode(): MainActivity {
        // With the automotive feature listed, the activity is expected to show FragmentMainAuto
        // lists and FragmentLoginAuto, which the helpers below read.
        shadowOf(context.packageManager).addSystemAvailableFeature(FeatureInfo().apply { name = PackageManager.FEATURE_AUTOMOTIVE })
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * The last FragmentMainAuto is taken, being the newest one shown after a category change.
     */
    private fun list(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<FragmentMainAuto>().last()

    private fun rows(main: MainActivity): List<String> {
        // Advances the clock so pending layout and animation steps finish before the rows are
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Before the fragment has a view there are no rows, so a waitFor on rows keeps polling
        // instead of failing.
        val view = list(main).view ?: return emptyList()
        val recycler = view.findViewById<RecyclerView>(R.id.autoRecyclerView)
        // Reads only the attached children, which are the rows laid out on screen.
        return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.autoItemTitle).text.toString() }
    }

    /**
     * A new RoboMenu each call, filled by the activity, so it shows the menu's current state such
     * as the play/pause icon.
     */
    private fun menu(main: MainActivity) = RoboMenu(main).also { main.onCreateOptionsMenu(it) }

    private fun choose(main: MainActivity, title: Int) {
        val menu = menu(main)
        // Finds the item by its visible title, as a user would pick it.
        main.onOptionsItemSelected((0 until menu.size()).map { menu.getItem(it) }.first { it.title == context.getString(title) })
        ShadowLooper.idleMainLooper()
    }

    /**
     * The resource the play/pause icon was made from: R.drawable.play or R.drawable.pause.
     */
    private fun playIcon(main: MainActivity) = shadowOf(menu(main).findItem(R.id.menuCarPlayPause).icon).createdFromResId

    @Test
    fun carModeListsTheFeedAndPlaysAnItem() {
        val main = carMode()
        // Logged out, so the feed is fetched without a token.
        val feed = feed(null)
        // Articles are the category listed first, before any choice.
        waitFor("the articles") { rows(main) == feed.articles.map { it.title } }
        choose(main, R.string.podcasts)
        assertEquals(feed.podcasts.map { it.title }, rows(main))

        val recycler = list(main).requireView().findViewById<RecyclerView>(R.id.autoRecyclerView)
        // The second row is podcasts[1], which line up with the feed order asserted above.
        recycler.getChildAt(1).performClick()
        waitFor("the podcast to play") { lastPlayer?.isPlaying == true }
        assertEquals(DataSource.toDataSource(context, Uri.parse(feed.podcasts[1].audioUrl)), shadowOf(lastPlayer).dataSource)
        assertEquals(R.drawable.pause, playIcon(main))
        main.onOptionsItemSelected(menu(main).findItem(R.id.menuCarPlayPause))
        assertFalse(lastPlayer!!.isPlaying)
        assertEquals(R.drawable.play, playIcon(main))
        main.onOptionsItemSelected(menu(main).findItem(R.id.menuCarPlayPause))
        assertTrue(lastPlayer!!.isPlaying)
        assertEquals(R.drawable.pause, playIcon(main))
        // Another item replaces the stream rather than playing beside it
        val first = lastPlayer!!
        recycler.getChildAt(0).performClick()
        waitFor("the other podcast to play") { lastPlayer !== first && lastPlayer?.isPlaying == true }
        // The replaced player reaches END, so its resources are released rather than left playing.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)

        // Logged out, the bookmarks are empty and the login is offered
        choose(main, R.string.bookmarks)
        assertEquals(View.VISIBLE, list(main).requireView().findViewById<View>(R.id.noItems).visibility)
        assertTrue(main.supportFragmentManager.fragments.any { it is FragmentLoginAuto })
    }

    @Test
    fun carLoginWaitsForItsTextsAndOutlivesItsScreen() {
        server.addVerifiedUser("ann@example.com", "password1", "Ann", "Lee")
        val main = carMode()
        waitFor("the car feed") { API.carData != null }
        // A tap before the login texts have loaded does nothing
        val login = synchronized(server) {
            choose(main, R.string.bookmarks)
            main.supportFragmentManager.fragments.filterIsInstance<FragmentLoginAuto>().single().requireView().also {
                it.findViewById<AuthTextInputLayout>(R.id.emailField).editText!!.setText("ann@example.com")
                it.findViewById<AuthTextInputLayout>(R.id.passwordField).editText!!.setText("password1")
                it.findViewById<View>(R.id.loginButton).performClick()
            }
        }
        waitFor("the login texts") { login.findViewById<TextView>(R.id.titleTextArea).text.isNotEmpty() }
        // The tap before the texts loaded sent no login request.
        assertTrue(server.requestLog.none { it.startsWith("POST /v1/membership/login ") })

        // Another category chosen while the login is authenticated: the login still completes
        login.findViewById<View>(R.id.loginButton).performClick()
        // Waits until the login has been answered and the answer is queued on the main looper,
        // without letting the app handle it yet.
        awaitAnswer("POST /v1/membership/login ")
        synchronized(server) {
            // Under the server's monitor, the app handles the login answer and the category then
            // changes before anything else the stub sends.
            ShadowLooper.idleMainLooper()
            choose(main, R.string.articles)
        }
        waitFor("the token") { Settings(context).getObject("user", AppUser::class.java)?.token != null }
        // Exactly one token was issued for the account, and it is the one stored.
        assertEquals(listOf(Settings(context).getObject("user", AppUser::class.java)!!.token), server.tokensOf("ann@example.com"))
        // The articles chosen during the login stay shown.
        waitFor("the articles") { rows(main) == feed(null).articles.map { it.title } }
    }

    @Test
    fun carLoginStoresTheTokenAndShowsTheBookmarks() {
        server.addVerifiedUser("ann@example.com", "password1", "Ann", "Lee")
        val main = carMode()
        waitFor("the car feed") { API.carData != null }
        choose(main, R.string.bookmarks)
        val login = main.supportFragmentManager.fragments.filterIsInstance<FragmentLoginAuto>().single().requireView()
        waitFor("the login texts") { login.findViewById<TextView>(R.id.titleTextArea).text.isNotEmpty() }
        login.findViewById<AuthTextInputLayout>(R.id.emailField).editText!!.setText("ann@example.com")
        login.findViewById<AuthTextInputLayout>(R.id.passwordField).editText!!.setText("password1")
        login.findViewById<View>(R.id.loginButton).performClick()

        // The login runs on its own: the stored user gets its token once the stub answers.
        waitFor("the token") { Settings(context).getObject("user", AppUser::class.java)?.token != null }
        val token = Settings(context).getObject("user", AppUser::class.java)!!.token
        assertEquals(listOf(token), server.tokensOf("ann@example.com"))
        // Once logged in, the bookmarks row list is the feed as seen with that token.
        waitFor("the bookmarks") { rows(main) == feed(token).bookmarks.map { it.title } }
        // The login fragment is gone after it succeeded.
        assertTrue(main.supportFragmentManager.fragments.none { it is FragmentLoginAuto })
    }
}
