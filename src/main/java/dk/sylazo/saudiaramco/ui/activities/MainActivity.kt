/*
 * Hosts the app's content in contentContainer and swaps fragments from the options menu. On a
 * phone it loads the main navigation and radio stations into API's companion, rebuilds the menu
 * from the navigation items and shows the first page. On an automotive device it loads the car
 * feed and lists one FragmentMainAuto category, with a play/pause menu item that mirrors the
 * list's playback. Articles arrive as push extras or through Utils.pendingArticle and are stacked
 * over the current page.
 */
package dk.sylazo.saudiaramco.ui.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import dk.sylazo.saudiaramco.ui.activities.profile.ProfileActivity
import dk.sylazo.saudiaramco.ui.fragments.TabFragment
import dk.sylazo.saudiaramco.ui.fragments.auto.FragmentLoginAuto
import dk.sylazo.saudiaramco.ui.fragments.auto.FragmentMainAuto
import dk.sylazo.saudiaramco.ui.fragments.radio.RadioStationsFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

/**
 * The main screen: the menu lists the navigation's pages plus radio, profile and settings, and the
 * content shows the chosen page. On a car head unit it lists the car feed's categories instead.
 */
class MainActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code for the login started from openProfile; only RESULT_OK with this code opens
         * the profile.
         */
        private const val REQUEST_LOGIN_FOR_PROFILE = 1
        /**
         * Each pair is the category key passed to FragmentMainAuto and its menu title. The list
         * index also gives the menu item id, as Menu.FIRST plus the index.
         */
        private val CAR_CATEGORIES = listOf(
            "articles" to R.string.articles, "podcasts" to R.string.podcasts,
            "radioStations" to R.string.radio, "bookmarks" to R.string.bookmarks
        )
    }

    private var isCar = false
    private var carCategory = "articles"
    private var isCarPlaying = false
    /**
     * Locale in effect when the screen was built, compared in onResume.
     */
    private var language = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        language = Utils.getLocale(this)
        setContentView(R.layout.activity_main)
        isCar = Utils.isFeatureAvailable(this, PackageManager.FEATURE_AUTOMOTIVE)

        // After a recreation the fragment manager restores the page that was shown, so the first
        // page is chosen only on a fresh start.
        if (isCar) setupDataCar() else loadMainData(savedInstanceState == null)
        // A broadcast article is shown while the screen is started (see Utils.pendingArticle);
        // a pushed one replaces it
        if (intent.getBooleanExtra("pushNotification", false)) Utils.pendingArticle.value = null
        // Observed with this activity's lifecycle. The value is cleared before the article is
        // shown, so the same article is not shown again when the observer becomes active anew.
        Utils.pendingArticle.observe(this) { url ->
            if (url != null) {
                Utils.pendingArticle.value = null
                showArticle(url)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A language chosen in Settings since this screen was made shows when the user returns
        if (Utils.getLocale(this) != language) recreate()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handlePush(intent)
    }

    /**
     * Reads the pushNotification and articleUrl extras, which SplashScreenActivity.startMain also
     * sets; without articleUrl nothing opens.
     */
    private fun handlePush(intent: Intent) {
        if (intent.getBooleanExtra("pushNotification", false)) {
            intent.getStringExtra("articleUrl")?.let { showArticle(it) }
        }
    }

    private fun loadMainData(showFirstPage: Boolean) {
        val webservice = API.webservice(this)
        webservice.getMainNavigation().enqueue(object : Callback<Model.MainNavigation> {
            override fun onResponse(call: Call<Model.MainNavigation>, response: Response<Model.MainNavigation>) {
                val navigation = response.body() ?: return AppMessages.showError(this@MainActivity, getString(R.string.error))
                API.mainNavigation = navigation
                invalidateOptionsMenu()
                val first = navigation.data?.items?.firstOrNull()
                // Shows the first page only on a fresh start, with at least one item, and while
                // the container is still empty, for example when the user has not picked a page
                // before the response arrived.
                if (showFirstPage && first != null && supportFragmentManager.findFragmentById(R.id.contentContainer) == null) {
                    showPage(first.url)
                    // Uses the launch intent; onNewIntent handles later intents itself and does
                    // not call setIntent.
                    handlePush(intent) // a pushed article opens over the first page
                }
            }

            override fun onFailure(call: Call<Model.MainNavigation>, t: Throwable) {
                AppMessages.showError(this@MainActivity, t.localizedMessage)
            }
        })
        webservice.getRadioStations().enqueue(object : Callback<Model.Radio> {
            override fun onResponse(call: Call<Model.Radio>, response: Response<Model.Radio>) {
                // Radio stations load independently of the navigation, and a response without a
                // body keeps the earlier list.
                response.body()?.let { API.radioStations = it.data }
            }

            override fun onFailure(call: Call<Model.Radio>, t: Throwable) {
                AppMessages.showError(this@MainActivity, t.localizedMessage)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isCar) {
            // For example, podcasts is index 1, so its item id is Menu.FIRST + 1 and its order is
            // 1.
            CAR_CATEGORIES.forEachIndexed { index, (_, title) -> menu.add(Menu.NONE, Menu.FIRST + index, index, title) }
            // Ordered right after the categories. Its icon follows isCarPlaying, which
            // startPlayCar and pausePlayCar set.
            menu.add(Menu.NONE, R.id.menuCarPlayPause, CAR_CATEGORIES.size, R.string.play)
                .setIcon(if (isCarPlaying) R.drawable.pause else R.drawable.play)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            return true
        }
        // Empty until the navigation has loaded; loadMainData then calls invalidateOptionsMenu,
        // which runs this again. Radio, profile and settings take orders 100 to 102, after the
        // navigation items.
        API.mainNavigation?.data?.items?.forEachIndexed { index, item -> menu.add(Menu.NONE, Menu.FIRST + index, index, item.title) }
        menu.add(Menu.NONE, R.id.menuRadio, 100, R.string.radio)
        menu.add(Menu.NONE, R.id.menuProfile, 101, R.string.profile)
        menu.add(Menu.NONE, R.id.menuSettings, 102, R.string.settings)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Radio goes on the back stack, so Back returns to the page beneath it.
            R.id.menuRadio -> showContent(RadioStationsFragment.newInstance(0), true)
            R.id.menuProfile -> openProfile()
            R.id.menuSettings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.menuCarPlayPause -> toggleCarPlayback()
            else -> {
                // Reverses the id scheme of onCreateOptionsMenu. Item id Menu.FIRST + 3 gives
                // index 3, which is bookmarks on a car; an index outside the list goes to the
                // default handling.
                val index = item.itemId - Menu.FIRST
                if (isCar) {
                    carCategory = CAR_CATEGORIES.getOrNull(index)?.first ?: return super.onOptionsItemSelected(item)
                    showContent(FragmentMainAuto.newInstance(carCategory), false)
                } else {
                    showPage(API.mainNavigation?.data?.items?.getOrNull(index)?.url ?: return super.onOptionsItemSelected(item))
                }
            }
        }
        return true
    }

    private fun showPage(url: String) {
        Utils.selectedMenuUrl = url
        showContent(TabFragment.newInstance(url), false)
    }

    /**
     * Unlike pages, articles go on the back stack, so Back returns to the page they opened over.
     */
    private fun showArticle(url: String) = showContent(TabFragment.newInstance(url), true)

    private fun showContent(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.contentContainer, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun openProfile() {
        // Without a login, the profile opens only after LoginActivity finishes with RESULT_OK.
        if (Utils.userFlowState(this) == Utils.Companion.UserFlowState.LoggedIn) {
            startActivity(Intent(this, ProfileActivity::class.java))
        } else {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN_FOR_PROFILE)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOGIN_FOR_PROFILE && resultCode == Activity.RESULT_OK) {
            startActivity(Intent(this, ProfileActivity::class.java))
        }
    }

    /**
     * Loads the car feed into API.carData and lists the current category.
     */
    fun setupDataCar() {
        API.webservice(this).getCar().enqueue(object : Callback<Model.Car> {
            override fun onResponse(call: Call<Model.Car>, response: Response<Model.Car>) {
                // The list is shown even when the body is missing, using whatever API.carData held
                // before.
                response.body()?.let { API.carData = it.data }
                showContent(FragmentMainAuto.newInstance(carCategory), false)
            }

            override fun onFailure(call: Call<Model.Car>, t: Throwable) {
                AppMessages.showError(this@MainActivity, t.localizedMessage)
            }
        })
    }

    fun showAutoLogin() {
        // Added, not replaced, so the login screen lies over the current list.
        supportFragmentManager.beginTransaction().add(R.id.contentContainer, FragmentLoginAuto()).commit()
    }

    fun startPlayCar() {
        isCarPlaying = true
        invalidateOptionsMenu()
    }

    fun pausePlayCar() {
        isCarPlaying = false
        invalidateOptionsMenu()
    }

    private fun toggleCarPlayback() {
        // Does nothing unless the content is a FragmentMainAuto.
        val list = supportFragmentManager.findFragmentById(R.id.contentContainer) as? FragmentMainAuto ?: return
        if (list.isPlaying()) {
            list.pause()
            pausePlayCar()
        } else {
            list.play()
            // The icon switches to pause only if the list reports playing right after play.
            if (list.isPlaying()) startPlayCar()
        }
    }
}
