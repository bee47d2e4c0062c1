/*
 * Robolectric tests cover the main screen. The splash hands over to it once the server's
 * navigation and radio stations have loaded, and the options menu switches the page in the web
 * view. An openArticle broadcast shows an article, and back returns to the page under it. Choosing
 * Arabic in settings makes the main screen the user returns to a new instance laid out right to
 * left. shownUrl reads the last URL loaded by the TabFragment in contentContainer.
 */
package dk.sylazo.saudiaramco

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.activities.SettingsActivity
import dk.sylazo.saudiaramco.ui.activities.SplashScreenActivity
import dk.sylazo.saudiaramco.ui.fragments.SettingsFragment
import dk.sylazo.saudiaramco.ui.fragments.TabFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    private fun shownUrl(main: MainActivity): String? {
        // Null until a TabFragment sits in contentContainer, so a wait can poll it before the
        // first page exists.
        val tab = main.supportFragmentManager.findFragmentById(R.id.contentContainer) as? TabFragment ?: return null
        return shadowOf(tab.binding.webView).lastLoadedUrl
    }

    @After
    fun resetLanguage() {
        // The chosen language lives in statics (Utils' cached locale, the JVM default locale)
        Utils.setLocale("")
        // Puts the JVM default back to English for the tests that follow.
        Locale.setDefault(Locale.US)
    }

    @Test
    fun mainScreenFromSplashShowsTheStubsMenuAndItsPages() {
        logIn()
        // Both statics are cleared, so the wait below only passes on this test's own loads.
        API.mainNavigation = null
        API.radioStations = listOf()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        // Moves the clock past the intro, so the splash starts its next activity.
        ShadowLooper.idleMainLooper(SplashScreenActivity.INTRO_DURATION, TimeUnit.MILLISECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        waitFor("navigation and radio") { API.mainNavigation != null && API.radioStations.isNotEmpty() }
        ShadowLooper.idleMainLooper()
        // The page of the first menu entry is shown on start.
        assertEquals("${server.baseUrl}pages/for-you", shownUrl(main))

        val menu = RoboMenu(main).also { main.onCreateOptionsMenu(it) }
        assertEquals(listOf("For you", "News", "Community", "Radio", "Profile", "Settings"),
            (0 until menu.size()).map { menu.getItem(it).title.toString() })
        // Item 1, News, loads its page and records it in Utils.selectedMenuUrl.
        main.onOptionsItemSelected(menu.getItem(1))
        ShadowLooper.idleMainLooper()
        assertEquals("${server.baseUrl}pages/news", shownUrl(main))
        assertEquals("${server.baseUrl}pages/news", Utils.selectedMenuUrl)

        // Settings opens an activity instead of a page.
        main.onOptionsItemSelected(menu.findItem(R.id.menuSettings))
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun anOpenArticleBroadcastShowsTheArticleOverThePage() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        waitFor("the first page") { shownUrl(main) != null }
        val article = "${server.baseUrl}articles/solar-field"
        // The broadcast replaces the shown URL; back then returns to the page that was under it.
        context.sendBroadcast(Intent("openArticle").putExtra("articleUrl", article))
        ShadowLooper.idleMainLooper()
        assertEquals(article, shownUrl(main))

        main.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals("${server.baseUrl}pages/for-you", shownUrl(main))

        // While another screen is in front, the article waits for the main screen
        controller.pause().stop()
        context.sendBroadcast(Intent("openArticle").putExtra("articleUrl", article))
        ShadowLooper.idleMainLooper()
        controller.restart().resume()
        ShadowLooper.idleMainLooper()
        assertEquals(article, shownUrl(main))
    }

    @Test
    fun arabicChosenInSettingsShowsOnTheMainScreenTheUserReturnsTo() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val before = controller.get()
        // Paused, as when settings is opened over it.
        controller.pause()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settingsLayout) as SettingsFragment
        // Row 0 is the language preference, and tapping it opens a choice dialog.
        fragment.listView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Position 1 picks Arabic, stored as "ar".
        dialog.listView.performItemClick(null, 1, 1)
        ShadowLooper.idleMainLooper()

        assertEquals("ar", PreferenceManager.getDefaultSharedPreferences(context).getString("chosenLanguage", null))
        // Saving finishes settings and shows the success toast.
        assertTrue(settings.isFinishing)
        assertEquals(context.getString(R.string.settings_saved),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastSuccessText).text.toString())

        // On resume after the language change, the controller holds a new MainActivity instance,
        // laid out right to left.
        controller.resume()
        ShadowLooper.idleMainLooper()
        val main = controller.get()
        assertTrue(main !== before)
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.window.decorView.layoutDirection)
        val menu = RoboMenu(main).also { main.onCreateOptionsMenu(it) }
        // The menu titles now come out in Arabic.
        assertEquals(listOf("الراديو", "الملف الشخصي", "الإعدادات"),
            listOf(R.id.menuRadio, R.id.menuProfile, R.id.menuSettings).map { menu.findItem(it).title.toString() })
        // and so does the title of a screen that was shown in English before
        assertEquals("الإعدادات", Robolectric.buildActivity(SettingsActivity::class.java).setup().get().title.toString())
    }
}
