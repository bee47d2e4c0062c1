/*
 * Puts the dependants screens in a navigation host. On first creation only, it makes the host
 * screen the start screen when the stored profile has a host email. Up navigation pops the host's
 * back stack and closes the activity once nothing is left to pop.
 */
package dk.sylazo.saudiaramco.ui.activities.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.databinding.ContentDependantsBinding

/**
 * Hosts the dependants screens (nav_dependants in content_dependants). A user who is someone's
 * dependant starts at the host screen instead of the list.
 */
class DependantsActivity : AppCompatActivity() {
    lateinit var navHost: NavHostFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        val binding = ContentDependantsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        navHost = supportFragmentManager.findFragmentById(R.id.dependantsContainer) as NavHostFragment
        // Skipped on recreation, where the NavController restores its own back stack. A profile
        // not yet loaded (null) keeps the list as the start screen.
        if (savedInstanceState == null && !API.getProfileStartData()?.hostEmail.isNullOrEmpty()) {
            val graph = navHost.navController.graph
            graph.startDestination = R.id.dependantsHostFragment
            // Assigning the graph again makes the controller navigate to the new start
            // destination.
            navHost.navController.graph = graph
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        if (!navHost.navController.popBackStack()) closeAction()
        return true
    }

    fun closeAction() {
        finish()
    }
}
