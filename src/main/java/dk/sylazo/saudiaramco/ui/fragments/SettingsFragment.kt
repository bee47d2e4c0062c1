/*
 * Loads the preference screen from XML and reacts to a language change by applying the new locale,
 * then asking the hosting SettingsActivity to close and show a message.
 */
package dk.sylazo.saudiaramco.ui.fragments

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.ui.activities.SettingsActivity

class SettingsFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // The non-null assertion assumes the XML declares a preference with this key; if that key
        // is missing, this throws while the screen is created.
        findPreference<Preference>("chosenLanguage")!!
                .setOnPreferenceChangeListener { _, newValue ->
                    Utils.setLocale(newValue.toString())
                    if (activity != null) {
                        (requireActivity() as SettingsActivity).finishAndShowMessage()
                    }
                    // Returning true lets the preference store the new value.
                    true
                }
    }
}
