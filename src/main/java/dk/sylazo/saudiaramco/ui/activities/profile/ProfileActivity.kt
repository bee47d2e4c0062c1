/*
 * Loads the profile from the backend each time the screen resumes, stores it in API.profileStart
 * and renders the name, email and a subscription list. Each subscription toggle calls the backend
 * and then reloads. Log out and account deletion both end in loggedOut, which rewrites the stored
 * user, clears API.profileStart and opens the login. Every call answered with a DefaultResponse
 * goes through defaultCallback, which is declared here and also used by the name and password
 * screens.
 */
package dk.sylazo.saudiaramco.ui.activities.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.adapters.SubscriptionsAdapter
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.ContentProfileBinding
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.Model

/**
 * The logged-in user's profile (content_profile): name, email and newsletter subscriptions, and the
 * ways to the name, password and dependants screens, log out and account deletion.
 */
class ProfileActivity : AppCompatActivity() {
    private lateinit var binding: ContentProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguageForActivity(this)
        binding = ContentProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.subscriptionList.layoutManager = LinearLayoutManager(this)

        binding.updateNameButton.setOnClickListener { startActivity(Intent(this, ProfileEditActivity::class.java)) }
        binding.updatePasswordButton.setOnClickListener { startActivity(Intent(this, PasswordEditActivity::class.java)) }
        binding.dependenciesButton.setOnClickListener { startActivity(Intent(this, DependantsActivity::class.java)) }
        binding.logoutButton.setOnClickListener { logOut() }
        binding.deleteAccountButton.setOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.delete_account_confirm)
                .setPositiveButton(R.string.yes) { _, _ -> deleteAccount() }
                .setNegativeButton(R.string.no, null)
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up changes made in the edit screens after they finish.
        loadProfile()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun loadProfile() {
        API.webservice(this).profileStart().enqueue(object : Callback<Model.ProfileStart> {
            override fun onResponse(call: Call<Model.ProfileStart>, response: Response<Model.ProfileStart>) {
                val profileStart = response.body()
                // Retrofit leaves body() null for a non-2xx response, so that case falls to the
                // generic error, like an unsuccessful body without errors.
                if (profileStart == null || !profileStart.success) {
                    AppMessages.showError(this@ProfileActivity, profileStart?.errors?.firstOrNull()?.message ?: getString(R.string.error))
                    return
                }
                // Stored before rendering; loggedOut sets it back to null.
                API.profileStart = profileStart
                showProfile(profileStart.data)
            }

            override fun onFailure(call: Call<Model.ProfileStart>, t: Throwable) {
                AppMessages.showError(this@ProfileActivity, t.localizedMessage)
            }
        })
    }

    private fun showProfile(data: Model.ProfileStart.ProfileStartData) {
        binding.fullName.text = getString(R.string.full_name_format, data.firstName, data.lastName)
        binding.email.text = data.email
        // A new adapter is built on every load, so the list mirrors the last response.
        val adapter = SubscriptionsAdapter(this, data.subscriptions.subscriptionLists)
        adapter.onCheckedListener = { subscription ->
            val body = Model.Subscription(subscription.subscriptionListId)
            val webservice = API.webservice(this)
            val call = if (subscription.isSubscribed) webservice.unsubscribe(body) else webservice.subscribe(body)
            call.enqueue(defaultCallback { loadProfile() })
        }
        binding.subscriptionList.adapter = adapter
    }

    private fun logOut() {
        // The email and password stay for a re-login by fingerprint; only the token goes
        val user = Settings(this).getObject("user", AppUser::class.java)?.apply { token = null }
        // Nothing local changes unless the backend confirms the logout.
        API.webservice(this).logOut().enqueue(defaultCallback { loggedOut(user ?: AppUser()) })
    }

    private fun deleteAccount() {
        // With no stored profile the email is empty and the request is sent with it.
        val email = API.getProfileStartData()?.email ?: ""
        API.webservice(this).deleteUser(email).enqueue(defaultCallback {
            AppMessages.showSuccess(this, getString(R.string.account_deleted))
            // Uses the default AppUser, so unlike logOut the stored email and password are dropped
            // too.
            loggedOut()
        })
    }

    /**
     * Stores the user that remains (none by default) and shows the login.
     */
    private fun loggedOut(user: AppUser = AppUser()) {
        Settings(this).putObject("user", user)
        Utils.setIsLoggedOut(this, true)
        API.profileStart = null
        // RESULT_OK reaches an activity that started this one for a result, before the login opens
        // and this one finishes.
        setResult(Activity.RESULT_OK)
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

}

/**
 * Runs onSuccess when the backend reports success; otherwise shows its first error.
 */
internal fun Activity.defaultCallback(onSuccess: () -> Unit) = object : Callback<Model.DefaultResponse> {
    override fun onResponse(call: Call<Model.DefaultResponse>, response: Response<Model.DefaultResponse>) {
        val body = response.body()
        // Success needs a non-null body with success true. Otherwise the first backend error is
        // shown, or the generic error when there is none (for example, a null body from an HTTP
        // error).
        if (body?.success == true) onSuccess()
        else AppMessages.showError(this@defaultCallback, body?.errors?.firstOrNull()?.message ?: getString(R.string.error))
    }

    override fun onFailure(call: Call<Model.DefaultResponse>, t: Throwable) {
        // Network or conversion failures end here with the throwable's message.
        AppMessages.showError(this@defaultCallback, t.localizedMessage)
    }
}
