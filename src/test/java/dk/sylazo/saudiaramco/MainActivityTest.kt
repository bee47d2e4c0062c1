package dk.sylazo.saudiaramco

import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import dk.sylazo.saudiaramco.ui.fragments.TabFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {
    @Test
    fun mainScreenShowsTheStubsMenuAndFirstPage() {
        logIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("navigation") { API.mainNavigation != null && API.radioStations.isNotEmpty() }
        val items = API.mainNavigation!!.data!!.items!!
        val menu = RoboMenu(main).also { main.onCreateOptionsMenu(it) }
        assertEquals(items.first().title, menu.getItem(0).title)
        val tab = main.supportFragmentManager.findFragmentById(R.id.contentContainer) as TabFragment
        assertEquals(items.first().url, shadowOf(tab.binding.webView).lastLoadedUrl)
    }
}
