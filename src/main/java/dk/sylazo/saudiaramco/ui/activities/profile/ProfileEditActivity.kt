/*
 * Prefills both name fields from the stored profile, then trims and checks the input. It sends the
 * names through defaultCallback and, on success, copies them into the stored user before closing.
 */
package dk.sylazo.saudiaramco.ui.activities.profile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.ContentProfileEditBinding

import unnamed.Model

/**
 * Changes the user's first and last name (content_profile_edit).
 */
class ProfileEditActivity : AppCompatActivity() {
    private lateinit var binding: ContentProfileEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        binding = ContentProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.userFullname.hint = getString(R.string.first_name)
        binding.lastName.hint = getString(R.string.last_name)
        // With no stored profile the fields start empty.
        API.getProfileStartData()?.let {
            binding.userFullname.setText(it.firstName)
            binding.lastName.setText(it.lastName)
        }
        binding.saveButton.setOnClickListener { save() }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun save() {
        // Trimmed, so a name of only spaces counts as empty and gets field_required.
        val firstName = binding.userFullname.editText?.text.toString().trim()
        val lastName = binding.lastName.editText?.text.toString().trim()
        binding.userFullname.onError()
        // Called bare on both fields before the checks. Each check returns at its first failure,
        // so an empty first name is reported before the last name is even checked.
        binding.lastName.onError()
        if (firstName.isEmpty()) return binding.userFullname.onError(getString(R.string.field_required))
        if (lastName.isEmpty()) return binding.lastName.onError(getString(R.string.field_required))

        API.webservice(this).updateName(Model.UpdateName(firstName, lastName)).enqueue(defaultCallback {
            // Keeps the stored user's names in line with the backend. Nothing is stored if no user
            // exists.
            Settings(this).getObject("user", AppUser::class.java)?.let {
                it.firstName = firstName
                it.lastName = lastName
                Settings(this).putObject("user", it)
            }
            AppMessages.showSuccess(this, getString(R.string.name_updated))
            finish()
        })
    }
}
