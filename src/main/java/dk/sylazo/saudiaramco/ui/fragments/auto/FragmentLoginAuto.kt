/*
 * Runs a login screen as a fragment. On creation it fetches start data with the screen texts and
 * validation messages, styles the email and password fields, and wires a show/hide toggle on the
 * password field. A login tap is checked against the loaded messages, then blocks further taps
 * through the shared TouchInhibitionManager and posts the credentials with loginUser. Only a
 * successful reply leads to authenticateUser, which sends them again, stores the returned token
 * with the credentials in Settings under "user" and hands control to MainActivity.setupDataCar.
 * Every request goes through Retrofit's enqueue, so its result arrives in a callback after the
 * calling method has returned, and loginStart stays unset until the start request succeeds with no
 * errors.
 */
package dk.sylazo.saudiaramco.ui.fragments.auto

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.TextUtilsCompat
import androidx.fragment.app.Fragment
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.FragmentLoginAutoBinding
import dk.sylazo.saudiaramco.ui.activities.MainActivity
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model

class FragmentLoginAuto : Fragment() {
    /**
     * Created in onCreateView and read by every method and network callback, so none of them may
     * run before it.
     */
    private lateinit var binding: FragmentLoginAutoBinding
    private lateinit var touchInhibitionManager: TouchInhibitionManager
    /**
     * Built in setupUI and swapped into the password field's end slot by setVisiblePasswordIcon:
     * the open eye goes with visible text and the closed eye with masked text.
     */
    private lateinit var showPasswordDrawable: Drawable
    private lateinit var hidePasswordDrawable: Drawable
    /**
     * Filled only by a successful start response that has no errors; until then it stays unset,
     * which loginAction checks with isInitialized before reading it.
     */
    private lateinit var loginStart: Model.LoginStart

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLoginAutoBinding.inflate(inflater, container, false)

        touchInhibitionManager = TouchInhibitionManager.instance

        // The start request is only enqueued here, so setupUI runs before its reply and
        // setupLocalization later overwrites the hints and texts set up by then.
        getLoginStart()

        setupUI()

        return binding.root
    }
    /**
     * Needs loginStart set, so it is called only from the start response callback. Hints are
     * upper-cased, and the description is parsed as HTML and turned back into a String, which
     * keeps the text but drops any formatting spans.
     */
    private fun setupLocalization() {
        val data = loginStart.data

        binding.emailField.hint = data.texts.emailLabel.uppercase()
        binding.passwordField.hint = data.texts.passwordLabel.uppercase()
        binding.loginButton.text = data.texts.loginButtonText
        binding.titleTextArea.text = data.texts.loginTitle

        binding.descriptionTextArea.text = Html.fromHtml(data.texts.loginText, Html.FROM_HTML_MODE_COMPACT).toString()
    }
    /**
     * Does nothing when the fragment has no activity. The indicator shown here is hidden at the
     * end of both callbacks, whatever the outcome.
     */
    private fun getLoginStart() {
        val context: Context? = activity
        if (context != null) {
            binding.activityIndicator.visibility = View.VISIBLE
            val call: Call<Model.LoginStart> = API.webservice(context).getLoginStart()
            call.enqueue(object : Callback<Model.LoginStart> {
                override fun onResponse(
                    call: Call<Model.LoginStart>,
                    response: Response<Model.LoginStart>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            // Only the first server error is logged and shown, and when errors are
                            // present loginStart stays unset.
                            if (body.errors.isEmpty()) {
                                loginStart = body
                                setupLocalization()
                            } else {
                                val error = body.errors.first()
                                Log.e(
                                    "[FragmentLoginAuto:onResponse:error]",
                                    error
                                )
                                AppMessages.showError(
                                    context,
                                    error
                                )
                            }
                        }
                    } else {
                        val responseBody = response.errorBody()
                        if (responseBody != null) {
                            // A non-success status is only logged from the raw error body, and the
                            // user sees no message.
                            val responseString = responseBody.string()
                            if (responseString != null) {
                                Log.e(
                                    "[FragmentLoginAuto:onResponse:error]",
                                    responseString
                                )
                            }
                        }
                    }
                    binding.activityIndicator.visibility = View.GONE
                }

                // Network or conversion failures are logged only when they carry a message.
                // loginStart stays unset, so later login taps do nothing.
                override fun onFailure(call: Call<Model.LoginStart>, t: Throwable) {
                    val message = t.message
                    if (message !== null) {
                        Log.e(
                            "[FragmentLoginAuto:onFailure:error]",
                            message
                        )
                    }
                    binding.activityIndicator.visibility = View.GONE
                }
            })
        }
    }
    /**
     * Runs synchronously in onCreateView, before any server text arrives. The non-null assertions
     * on editText and hintLabel rely on the custom field views having built their children by this
     * point.
     */
    private fun setupUI() {
        binding.emailField.color = Color.BLACK
        binding.emailField.border = R.drawable.edittext_rounded_border_black
        binding.emailField.editText!!.setBackgroundResource(R.drawable.edittext_rounded_border_black)
        binding.emailField.editText!!.setTextColor(Color.BLACK)
        binding.emailField.hintLabel!!.setTextColor(Color.BLACK)

        binding.passwordField.color = Color.BLACK
        binding.passwordField.border = R.drawable.edittext_rounded_border_black
        binding.passwordField.editText!!.setBackgroundResource(R.drawable.edittext_rounded_border_black)
        binding.passwordField.editText!!.setTextColor(Color.BLACK)
        binding.passwordField.hintLabel!!.setTextColor(Color.BLACK)

        val searchDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.search_white)
        searchDrawable?.setBounds(0, 0, 30, 0)
        binding.emailField.setDrawableRight(searchDrawable!!)
        binding.emailField.endIconDrawable = searchDrawable
        showPasswordDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.eyes)!!.apply {
                // mutate gives this drawable its own state, so the black filter does not reach
                // other drawables loaded from the same resource.
                mutate().colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            }
        hidePasswordDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.eyes_close)!!.apply {
                mutate().colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            }
        // The field starts masked, which matches the closed-eye icon placed in the end slot next.
        binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        binding.passwordField.editText?.let {
            // The start, top and bottom slots are read back and passed in unchanged, so only the
            // end slot is replaced.
            it.setCompoundDrawablesRelativeWithIntrinsicBounds(
                binding.passwordField.editText!!.compoundDrawablesRelative[0],
                binding.passwordField.editText!!.compoundDrawablesRelative[1],
                hidePasswordDrawable,
                binding.passwordField.editText!!.compoundDrawablesRelative[3]
            )
        }
        // Text alignment follows Utils.isArabic: text start when it returns false, text end when
        // it returns true.
        if (!Utils.isArabic()) {
            binding.passwordField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            binding.emailField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        } else {
            binding.passwordField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            binding.emailField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        binding.emailField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        // Password field toggle visibility
        binding.passwordField.editText!!.setOnTouchListener { view, event ->
            view.performClick()
            // The side of the toggle icon is worked out here from the default locale's layout
            // direction, separately from Utils.isArabic.
            val currentLanguage = Locale.getDefault()
            val layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(currentLanguage)
            val editText = binding.passwordField.editText
            val isArabic = layoutDirection == View.LAYOUT_DIRECTION_RTL
            if (!isArabic) {
                if (event.action == MotionEvent.ACTION_UP) {
                    // A release counts as a toggle tap only inside a strip at the right edge that
                    // is as wide as the right drawable's bounds. For example, with a field width
                    // of 600 and a 48-wide icon, x must be 552 or more.
                    if (event.x >= (binding.passwordField.editText!!.width - binding.passwordField.editText!!.compoundDrawables[2].bounds.width())) {
                        // Kotlin's infix or binds tighter than ==, so this compares the whole
                        // input type with text plus visible-password. Any other type, including
                        // the masked one, switches the field to visible.
                        if (binding.passwordField.editText!!.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            setVisiblePasswordIcon(false)
                        } else {
                            binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            setVisiblePasswordIcon(true)
                        }
                    }
                }
            } else {
                val drawable = editText!!.compoundDrawables[0]
                if (event.action == MotionEvent.ACTION_UP) {
                    // In right-to-left layouts the end icon sits on the left, so the tap must land
                    // within the left drawable's width. For a 48-wide icon, x must be 48 or less.
                    if (event.x <= binding.passwordField.editText!!.compoundDrawables[0].bounds.width()) {
                        if (binding.passwordField.editText!!.inputType == InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                            binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            setVisiblePasswordIcon(false)
                        } else {
                            binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            setVisiblePasswordIcon(true)
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the EditText's own touch handling
            // still runs after the toggle.
            false
        }

        // Ignore taps while touch is inhibited
        binding.loginButton.setOnClickListener {
            if (!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            // Touch is inhibited inside loginAction only once its checks pass, and the network
            // callbacks release it again.
            loginAction()
        }

    }
    /**
     * Rebuilds the four relative compound drawables, keeping start, top and bottom and putting the
     * open-eye icon at the end when the text is visible and the closed one otherwise. It is
     * skipped if the field has no EditText.
     */
    private fun setVisiblePasswordIcon(isVisible: Boolean) {
        val editText = binding.passwordField.editText
        if (editText != null) {
            val startDrawable = binding.passwordField.editText!!.compoundDrawablesRelative[0]
            val topDrawable = binding.passwordField.editText!!.compoundDrawablesRelative[1]
            val endDrawable = if (isVisible) {
                showPasswordDrawable
            } else {
                hidePasswordDrawable
            }
            val bottomDrawable = binding.passwordField.editText!!.compoundDrawablesRelative[3]

            // Set the new drawables
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                startDrawable, topDrawable, endDrawable, bottomDrawable
            )
        }
    }
    /**
     * This is the first of two requests. It posts the trimmed email and the raw password, and on a
     * reported success it starts authenticateUser without releasing touch, which leaves that to
     * the second request. Every other outcome shows an error and releases the login button.
     */
    private fun loginUser() {
        val context: Context? = activity
        if (context != null) {
            val email = binding.emailField.editText?.text?.toString()?.trim() ?: "null"
            val password = binding.passwordField.editText?.text?.toString() ?: "null"

            binding.activityIndicator.visibility = View.VISIBLE
            val call: Call<Model.DefaultResponse> = API.webservice(context).loginUser(email, password)

            call.enqueue(object : Callback<Model.DefaultResponse> {
                override fun onResponse(call: Call<Model.DefaultResponse>, response: Response<Model.DefaultResponse>) {
                    // Hidden on every reply; on success authenticateUser shows it again straight
                    // away.
                    binding.activityIndicator.visibility = View.GONE
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            // success is compared with true, so a null flag counts as failure.
                            if (body.success == true) {
                                authenticateUser()
                            } else {
                                // Only the first error's message is shown, and a failure with no
                                // errors gets the generic error string instead.
                                if (!body.errors.isNullOrEmpty()) {
                                    val error = body.errors.first()
                                    Log.e("[FragmentLoginAuto:loginUser:onResponse]",error.message)
                                    AppMessages.showError(context,error.message)
                                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                                } else {
                                    AppMessages.showError(context,context.getString(R.string.error))
                                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                                }
                            }
                        } else {
                            AppMessages.showError(context,context.getString(R.string.error))
                            touchInhibitionManager.unInhibitTouch(binding.loginButton)
                        }
                    } else {
                        Log.e("[FragmentLoginAuto:loginUser:onResponse]","d")
                        AppMessages.showError(context,context.getString(R.string.error))
                        touchInhibitionManager.unInhibitTouch(binding.loginButton)
                    }
                }

                // Touch is released even when the throwable has no message and so no error is
                // shown.
                override fun onFailure(call: Call<Model.DefaultResponse>, t: Throwable) {
                    binding.activityIndicator.visibility = View.GONE
                    val message = t.message
                    if (message !== null) {
                        Log.e("[FragmentLoginAuto:loginUser:onFailure]",message)
                        AppMessages.showError(context,message)
                    }
                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                }
            })
        }
    }
    /**
     * This is the second request, sent after loginUser succeeds. The email is lowercased as well
     * as trimmed here, so the stored user holds the lowercased form. Touch is released at the
     * start of either callback, before the outcome is checked.
     */
    private fun authenticateUser() {
        val context: Context? = activity
        if (context != null) {
            val email = binding.emailField.editText?.text?.toString()?.lowercase()?.trim() ?: "null"
            val password = binding.passwordField.editText?.text?.toString() ?: "null"

            binding.activityIndicator.visibility = View.VISIBLE
            val call: Call<Model.LoginResponse> = API.webservice(context).authenticateUser(email, password)

            call.enqueue(object : Callback<Model.LoginResponse> {
                override fun onResponse(call: Call<Model.LoginResponse>, response: Response<Model.LoginResponse>) {
                    binding.activityIndicator.visibility = View.INVISIBLE
                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            if (body.success == true) {
                                // An existing stored user is updated in place, so its other fields
                                // remain; otherwise a new AppUser is made from the token, email
                                // and password. Either way the user is written back under the same
                                // key.
                                var user = Settings(context).getObject("user",AppUser::class.java)
                                if(user === null)
                                {
                                    user = AppUser(body.data.token, email, password)
                                }
                                else
                                {
                                    user.token = body.data.token
                                    user.email = email
                                    user.password = password
                                }
                                Settings(context).putObject("user",user)
                                // The success message comes before the hand-off to setupDataCar.
                                // The cast assumes MainActivity hosts this fragment.
                                AppMessages.showSuccess(context,context.getString(R.string.login_successful))

                                (context as MainActivity).setupDataCar()
                            } else {
                                // A failure flag with no errors shows nothing, although touch has
                                // already been released above.
                                if (!body.errors.isNullOrEmpty()) {
                                    val error = body.errors.first()
                                    Log.e("[FragmentLoginAuto:loginUser:onResponse]",error.message)
                                    AppMessages.showError(context,error.message)
                                }
                            }
                        }
                    } else {
                        Log.e("[FragmentLoginAuto:loginUser:onResponse]","d")
                        AppMessages.showError(context,context.getString(R.string.error))
                    }
                }

                override fun onFailure(call: Call<Model.LoginResponse>, t: Throwable) {
                    binding.activityIndicator.visibility = View.INVISIBLE
                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                    val message = t.message
                    if (message !== null) {
                        Log.e("[FragmentLoginAuto:loginUser:onFailure]",message)
                        AppMessages.showError(context,message)
                    }
                }
            })
        } else {
            // The screen was left while the login ran: no authentication, but touch is released.
            touchInhibitionManager.unInhibitTouch(binding.loginButton)
        }
    }
    /**
     * Both fields get onError with no argument first, then the checks run in a fixed order and
     * stop at the first failure. The failing message is shown through AppMessages and on that
     * field, so at most one field carries a message afterwards. Only when every check passes is
     * touch inhibited and loginUser called.
     */
    private fun loginAction() {
        val context: Context? = activity

        binding.emailField.onError()
        binding.passwordField.onError()

        // The email is trimmed but the password is not, so an email of only spaces fails as
        // required while a password of spaces passes the empty check.
        val email = binding.emailField.editText?.text?.toString()?.trim() ?: "null"
        val password = binding.passwordField.editText?.text?.toString() ?: "null"

        // The checks need the start texts; until they have loaded, a tap does nothing.
        if (context != null && ::loginStart.isInitialized) {
            val errorMessages = loginStart.data.errorMessages

            if (email.isEmpty()) {
                AppMessages.showError(context,errorMessages.emailRequired)
                binding.emailField.onError(errorMessages.emailRequired)
                return
            }
            if (password.isEmpty()) {
                AppMessages.showError(context,errorMessages.passwordRequired)
                binding.passwordField.onError(errorMessages.passwordRequired)
                return
            }
            // The format is checked only after both fields are non-empty.
            if (!Utils.isValidEmail(email)) {
                AppMessages.showError(context,errorMessages.invalideEmail)
                binding.emailField.onError(errorMessages.invalideEmail)
                return
            }
            // Inhibiting before the request means further taps are ignored until a callback
            // releases the button.
            touchInhibitionManager.inhibitTouch(binding.loginButton)
            loginUser()
        }
    }
}
