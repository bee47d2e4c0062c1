/*
 * Drives the two home-screen widget providers through Robolectric's AppWidgetManager shadow
 * against the test server's article list. Before each test, Glide's loader for URLs is replaced
 * with one that returns a tiny in-memory PNG. After each test Glide is torn down so the
 * replacement does not carry over. Tests wait until headlines and images appear, then check dates,
 * headlines and image visibility, the intents and broadcasts a click sends, and how a stale token
 * or an unreachable server is handled.
 */
package dk.sylazo.saudiaramco

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.google.gson.Gson
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity
import dk.sylazo.saudiaramco.widgets.WidgetMedium
import dk.sylazo.saudiaramco.widgets.WidgetSmall
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import unnamed.Model
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.URL
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class WidgetsTest : AppTest() {
    /**
     * Each access asks for the shadow afresh; the two helpers below read text and images from the
     * views it holds for a widget id.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    private fun text(id: Int, viewId: Int) = widgets.getViewFor(id).findViewById<TextView>(viewId).text.toString()
    private fun image(id: Int, viewId: Int) = widgets.getViewFor(id).findViewById<ImageView>(viewId)

    /** The articles' images are not reachable here: Glide gets a small PNG for every URL instead. */
    @Before
    fun serveImagesLocally() {
        // A 4 by 4 ARGB bitmap compressed to PNG at quality 100, encoded once and served as a new
        // stream for each load.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // replace swaps out the registered GlideUrl to InputStream loaders for this one, so image
        // loads get the local bytes.
        Glide.get(context).registry.replace(GlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                // Every URL is accepted, and ObjectKey(model) keys each load by its URL.
                override fun handles(model: GlideUrl) = true
                override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                    ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<InputStream> {
                        override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) = callback.onDataReady(ByteArrayInputStream(png))
                        override fun cleanup() {}
                        override fun cancel() {}
                        override fun getDataClass() = InputStream::class.java
                        // Reported as REMOTE, as a downloaded image would be.
                        override fun getDataSource() = DataSource.REMOTE
                    })
            }

            override fun teardown() {}
        })
    }

    @After
    fun tearDownGlide() = Glide.tearDown()

    @Test
    fun bothWidgetsAreDrawnFromTheStubsArticles() {
        val small = widgets.createWidget(WidgetSmall::class.java, R.layout.widget_small)
        val medium = widgets.createWidget(WidgetMedium::class.java, R.layout.widget_medium)
        // Both widgets' text and a decoded bitmap in each are awaited, since the headlines and the
        // images are two separate conditions.
        waitFor("the widgets' articles and images") {
            text(small, R.id.widget_headline).isNotEmpty() && text(medium, R.id.widget_headline_3).isNotEmpty() &&
                image(small, R.id.widget_image).drawable is BitmapDrawable && image(medium, R.id.widget_image_3).drawable is BitmapDrawable
        }
        assertEquals("Today", text(small, R.id.widget_date))
        assertEquals("New solar field opens in the east", text(small, R.id.widget_headline))
        assertEquals(View.VISIBLE, image(small, R.id.widget_image).visibility)

        // The third article's date is not relative: it is expected in English as full month name,
        // two-digit day and four-digit year.
        val fullDate = LocalDate.of(2024, 3, 15).format(DateTimeFormatter.ofPattern("MMMM dd, yyyy", Locale("en")))
        assertEquals(listOf("Today", "Yesterday", fullDate),
            listOf(R.id.widget_date_1, R.id.widget_date_2, R.id.widget_date_3).map { text(medium, it) })
        assertEquals(listOf("New solar field opens in the east", "Community garden harvest", "Desert wildlife survey"),
            listOf(R.id.widget_headline_1, R.id.widget_headline_2, R.id.widget_headline_3).map { text(medium, it) })
        // The second article's image is plain http
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE),
            listOf(R.id.widget_image_1, R.id.widget_image_2, R.id.widget_image_3).map { image(medium, it).visibility })
    }

    @Test
    fun aClickOpensTheAppAndBroadcastsTheSlotsArticle() {
        logIn()
        val small = widgets.createWidget(WidgetSmall::class.java, R.layout.widget_small)
        val medium = widgets.createWidget(WidgetMedium::class.java, R.layout.widget_medium)
        waitFor("the widgets' articles") { text(small, R.id.widget_headline).isNotEmpty() && text(medium, R.id.widget_headline_3).isNotEmpty() }

        // Clears earlier broadcasts, clicks the view, idles, then requires a SplashScreenActivity
        // start and exactly one openArticle broadcast, returning its articleUrl.
        fun click(id: Int, viewId: Int): String? {
            shadowOf(context).clearBroadcastIntents()
            widgets.getViewFor(id).findViewById<View>(viewId).performClick()
            ShadowLooper.idleMainLooper()
            assertEquals(SplashScreenActivity::class.java.name, shadowOf(context).nextStartedActivity.component!!.className)
            return shadowOf(context).broadcastIntents.single { it.action == "openArticle" }.getStringExtra("articleUrl")
        }
        // Each slot opens its own article: the small widget's one slot the first, the medium's
        // second and third slots the second and third.
        assertEquals("${server.baseUrl}articles/solar-field", click(small, R.id.widget_container))
        assertEquals("${server.baseUrl}articles/garden-harvest", click(medium, R.id.widget_container_2))
        assertEquals("${server.baseUrl}articles/wildlife-survey", click(medium, R.id.widget_container_3))
        // The splash the click started hands the article to the main screen
        assertEquals("${server.baseUrl}articles/wildlife-survey", launchApp().second.getStringExtra("articleUrl"))
        // With more than three articles cached, the slots still open the three drawn
        API.forYou = URL("${server.baseUrl}v1/article/list/widget?length=4").openStream().reader().use { Gson().fromJson(it, Model.ForYouList::class.java) }
        assertEquals("${server.baseUrl}articles/garden-harvest", click(medium, R.id.widget_container_2))
        assertEquals("${server.baseUrl}articles/wildlife-survey", click(medium, R.id.widget_container_3))

        // With no list cached (a new process) the app opens with no article
        API.forYou = null
        shadowOf(context).clearBroadcastIntents()
        widgets.getViewFor(medium).findViewById<View>(R.id.widget_container_1).performClick()
        ShadowLooper.idleMainLooper()
        // With no list cached, no openArticle broadcast goes out at all.
        assertTrue(shadowOf(context).broadcastIntents.none { it.action == "openArticle" })
    }

    @Test
    fun aTokenRefreshThatCannotReachTheServerAnswersWithTheError() {
        logIn()
        // The API URL property points away from the stub only for this refresh and is put back
        // before the assertion.
        System.setProperty(StubServer.API_URL, "http://127.0.0.1:1/")
        var answer: String? = null
        Utils.updateToken(context) { answer = it }
        waitFor("the refresh's answer") { answer != null }
        System.setProperty(StubServer.API_URL, server.baseUrl)
        // The callback gets a non-empty answer, the error, rather than none.
        assertTrue(answer!!.isNotEmpty())
    }

    @Test
    fun aLoggedInUserNotAuthenticatedGetsAFreshTokenAndTheArticlesAgain() {
        val user = logIn()
        // The same check runs once for each provider with its own layout.
        for ((provider, layout) in listOf(WidgetSmall::class.java to R.layout.widget_small, WidgetMedium::class.java to R.layout.widget_medium)) {
            // Each round stores the user with a token the server does not know and clears the
            // cached list, so the widget must fetch again.
            Settings(context).putObject("user", user.copy(token = "expired"))
            API.forYou = null
            // Requests logged before this widget is created are skipped when the log is compared.
            val before = server.requestLog.size
            widgets.createWidget(provider, layout)
            waitFor("an authenticated answer") { API.forYou?.isAuthenticated == true }

            // The refreshed token must be one the server issued and differ from the login's.
            val token = Settings(context).getObject("user", AppUser::class.java)!!.token
            assertTrue(token in server.tokensOf(user.email!!) && token != user.token)
            // The query and the " ->" suffix are cut from each log entry: the list request, a
            // token renewal, then the list asked for again.
            assertEquals(listOf("GET /v1/article/list/widget", "POST /v1/tokenauth/authenticate", "GET /v1/article/list/widget"),
                server.requestLog.drop(before).map { it.substringBefore("?").substringBefore(" ->") })
        }
    }
}
