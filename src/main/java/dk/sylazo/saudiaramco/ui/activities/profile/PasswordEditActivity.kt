/*
 * Takes the old password and the new one typed twice, checks them in order and sends them to the
 * backend. The password in the stored user is replaced and the screen closed only after the
 * backend reports success. A failed check or a backend error leaves the screen open with its
 * message shown.
 */
package dk.sylazo.saudiaramco.ui.activities.profile

import android.os.Bundle
import android.text.InputType
import androidx.appcompat.app.AppCompatActivity

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.ContentPasswordEditBinding

import unnamed.Model

/**
 * Changes the password (content_password_edit): the old one, and a new one of at least 8
 * characters typed twice.
 */
class PasswordEditActivity : AppCompatActivity() {
    private lateinit var binding: ContentPasswordEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        binding = ContentPasswordEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.oldPassword.hint = getString(R.string.old_password)
        binding.newPassword.hint = getString(R.string.new_password)
        binding.repeatPassword.hint = getString(R.string.repeat_password)
        listOf(binding.oldPassword, binding.newPassword, binding.repeatPassword).forEach {
            // Set in code for all three fields so typed characters are masked.
            it.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        binding.saveButton.setOnClickListener { save() }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun save() {
        val oldPassword = binding.oldPassword.editText?.text.toString()
        val newPassword = binding.newPassword.editText?.text.toString()
        val repeatPassword = binding.repeatPassword.editText?.text.toString()
        // Called bare on every field before the checks. Each check then returns at its first
        // failure, so one tap marks at most one field.
        listOf(binding.oldPassword, binding.newPassword, binding.repeatPassword).forEach { it.onError() }
        if (oldPassword.isEmpty()) return binding.oldPassword.onError(getString(R.string.field_required))
        // Checks run old, then new, then repeat. With the old field filled and a new password that
        // passes isValidPassword, a repeat that differs by one character puts
        // passwords_do_not_match on the repeat field only.
        if (!Utils.isValidPassword(newPassword)) return binding.newPassword.onError(getString(R.string.password_too_short))
        if (newPassword != repeatPassword) return binding.repeatPassword.onError(getString(R.string.passwords_do_not_match))

        // Goes through defaultCallback, so the block runs only when the response body reports
        // success.
        API.webservice(this).updatePassword(Model.UpdatePassword(oldPassword, newPassword)).enqueue(defaultCallback {
            // The stored password is what a token refresh and the biometric login send.
            Settings(this).getObject("user", AppUser::class.java)?.let {
                // Nothing is written when no user is stored.
                it.password = newPassword
                Settings(this).putObject("user", it)
            }
            AppMessages.showSuccess(this, getString(R.string.password_updated))
            finish()
        })
    }
}
