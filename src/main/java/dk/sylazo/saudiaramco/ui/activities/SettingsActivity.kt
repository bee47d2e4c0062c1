/*
 * Shows SettingsFragment in settingsLayout with an up button that closes the screen.
 * finishAndShowMessage records the current locale in the stored UserDefaults before closing with a
 * success toast.
 */
package dk.sylazo.saudiaramco.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.UserDefaults
import dk.sylazo.saudiaramco.databinding.SettingsActivityBinding
import dk.sylazo.saudiaramco.ui.fragments.SettingsFragment

/**
 * The settings screen (SettingsFragment). A language change is stored for
 * Utils.setLanguageForActivity, and the screen closes with a message.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        val binding = SettingsActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On recreation the fragment manager restores the fragment, so it is added only once.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settingsLayout, SettingsFragment()).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    fun finishAndShowMessage() {
        // Starts from default flags when nothing is stored yet, and keeps all other stored flags
        // when writing back.
        val userDefaults = Settings(this).getObject("userDefaults", UserDefaults::class.java) ?: UserDefaults()
        // Stores the locale that Utils.getLocale reports at this point.
        userDefaults.changeLanguage = Utils.getLocale(this)
        Settings(this).putObject("userDefaults", userDefaults)
        AppMessages.showSuccess(this, getString(R.string.settings_saved))
        finish()
    }
}
