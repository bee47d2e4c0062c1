/*
 * Shows the login form, fills its labels and messages from server-supplied texts, and signs the
 * user in through two requests in a row. After the view exists, setupUI wires the fields,
 * setupData starts the push-token request and the request for the login texts, and
 * setupOnClickListeners attaches the button handlers. Once the texts arrive, setupLocalization
 * fills the labels and starts the entrance animation. A tap on login runs loginAction, then
 * loginUser, then authenticateUser, which stores the user, sends the device info and closes the
 * activity through loginCompleted. The field loginStart is set only when the texts load, so
 * handlers check it before use, and each button that touchInhibitionManager blocks is released
 * again on the paths that follow.
 */
package dk.sylazo.saudiaramco.ui.fragments.login

import android.app.Activity
import android.graphics.Rect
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
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import dk.sylazo.saudiaramco.R
import dk.sylazo.saudiaramco.classes.API
import dk.sylazo.saudiaramco.classes.Animations
import dk.sylazo.saudiaramco.classes.AppMessages
import dk.sylazo.saudiaramco.classes.Settings
import dk.sylazo.saudiaramco.classes.TouchInhibitionManager
import dk.sylazo.saudiaramco.classes.Utils
import dk.sylazo.saudiaramco.data.AppUser
import dk.sylazo.saudiaramco.databinding.FragmentLoginInputBinding
import dk.sylazo.saudiaramco.ui.activities.login.LoginActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Model.DefaultResponse
import unnamed.Model.DeviceInfo
import unnamed.Model.LoginResponse
import unnamed.Model.LoginStart
import java.util.Locale

class LoginInputFragment : Fragment() {
    /**
     * Set in onCreateView; every other method reads views through it, so none of them may run
     * before the view is inflated.
     */
    lateinit var binding: FragmentLoginInputBinding

    /**
     * Filled asynchronously by the token request in setupData; saveDeviceInfo sends whatever value
     * the field holds at the moment it runs.
     */
    private var deviceToken: String = ""
    /**
     * When false, doAnimations slides the fields in from the right. doAnimations and endAnimations
     * both set it to true, and nothing sets it back, so every later entrance comes from the left.
     */
    private var shouldBeRightAnimation : Boolean = false
    /**
     * Assigned only in the success branch of getLoginStart; loginAction and forgotPasswordAction
     * check isInitialized before they read it.
     */
    private lateinit var loginStart : LoginStart

    /**
     * Assigned in onResume, which runs before the user can tap anything. Click handlers ask it
     * whether touches are allowed, and a button that is inhibited is later released through
     * unInhibitTouch.
     */
    lateinit var touchInhibitionManager: TouchInhibitionManager
    private var hasDoneAnimation = false
    /**
     * Both view lists are built only in setupAnimations, after the login texts load. The
     * loginStart guards in loginAction and forgotPasswordAction keep endAnimations from reading
     * them before that.
     */
    private lateinit var translationViews: List<View>
    private lateinit var fadeViews: List<View>
    /**
     * Scoped to the activity, so other fragments of the same activity get this instance and can
     * read the loaded texts from it.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Loaded once in setupUI and swapped into the field's end slot by setVisiblePasswordIcon.
     */
    private lateinit var showPasswordDrawable: Drawable
    private lateinit var hidePasswordDrawable: Drawable

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentLoginInputBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        touchInhibitionManager = TouchInhibitionManager.instance
        if(hasDoneAnimation){
            doAnimations {  }
        }
        (activity as LoginActivity?)?.also { activity ->
            activity.showPageControl()
            activity.setPageControlCurrentPage(1)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs before setupData, because getLoginStart writes the loaded texts into this view
        // model.
        viewModel = ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)

        // setupUI must finish before any taps, because the password touch listener uses the
        // drawables it loads.
        setupUI()
        setupData()
        setupOnClickListeners()
    }

    private fun setupUI(){
        val drawableRight: Drawable? =
            ContextCompat.getDrawable(requireContext(), R.drawable.search_white)
        drawableRight?.bounds = Rect(0, 0, 30, 0)
        // The !! throws if the search_white resource cannot be loaded. The same drawable is set
        // both as the right drawable and as the end icon.
        binding.emailField.setDrawableRight(drawableRight!!)
        binding.emailField.endIconDrawable = drawableRight

        // The !! makes a missing eye resource fail here, at setup, rather than later in the touch
        // listener.
        showPasswordDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.eyes)!!
        hidePasswordDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.eyes_close)!!

        // The field starts masked. The touch listener compares inputType against these exact flag
        // combinations to decide which way to toggle.
        binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        // Reads the current relative drawables so that only the end slot changes, and puts the
        // closed-eye icon there to match the masked state.
        binding.passwordField.editText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            binding.passwordField.editText!!.compoundDrawablesRelative[0],
            binding.passwordField.editText!!.compoundDrawablesRelative[1],
            hidePasswordDrawable,
            binding.passwordField.editText!!.compoundDrawablesRelative[3]
        )

        // With Arabic, both fields align their text to the end; otherwise to the start.
        if (!Utils.isArabic()) {
            binding.passwordField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            binding.emailField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        } else {
            binding.passwordField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            binding.emailField.editText!!.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        }
        binding.emailField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Tapping the eye icon toggles the password visibility
        binding.passwordField.editText?.setOnTouchListener { _, event ->
            val layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault())
            if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR) {
                if (event.action == MotionEvent.ACTION_UP) {
                    // A tap counts if its screen x is at or past the field's right edge minus a
                    // sixth of the icon's width. For example, with right = 1000 and an icon 60
                    // wide, rawX must be at least 990.
                    if (event.rawX >= (binding.passwordField.editText!!.right - binding.passwordField.editText!!.compoundDrawables[2].bounds.width() / 6)) {
                        // If the field is visible, it is masked again with the closed-eye icon;
                        // any other inputType is made visible with the open-eye icon.
                        if (binding.passwordField.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                            binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            setVisiblePasswordIcon(false)
                        } else {
                            binding.passwordField.editText!!.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            setVisiblePasswordIcon(true)
                        }
                        // Consuming the up event keeps the EditText's own handling of this tap
                        // from running.
                        return@setOnTouchListener true
                    }
                }
            } else {
                // In right-to-left layouts the relative end drawable sits in the left slot. If
                // that slot is empty there is no icon to hit, so the event passes through.
                if (binding.passwordField.editText!!.compoundDrawables[0] == null)
                    return@setOnTouchListener false

                if (event.action == MotionEvent.ACTION_UP) {
                    // event.x is relative to the view, and totalPaddingLeft includes the
                    // drawable's width, so only taps on the icon column match.
                    if (event.x <= binding.passwordField.editText!!.totalPaddingLeft) {
                        if (binding.passwordField.editText!!.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                            binding.passwordField.editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                            setVisiblePasswordIcon(false)
                        } else {
                            binding.passwordField.editText!!.inputType =
                                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            setVisiblePasswordIcon(true)
                        }
                        return@setOnTouchListener true
                    }
                }
            }
            // Down and move events, and taps outside the icon, go to the default handling.
            return@setOnTouchListener false
        }

    }

    /**
     * Called only by the touch listener after it changes inputType, so the icon always matches the
     * masking it just applied: true shows the open eye.
     */
    private fun setVisiblePasswordIcon(visible: Boolean) {
        binding.passwordField.editText?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            binding.passwordField.editText!!.compoundDrawablesRelative[0],
            binding.passwordField.editText!!.compoundDrawablesRelative[1],
            if (visible) showPasswordDrawable else hidePasswordDrawable,
            binding.passwordField.editText!!.compoundDrawablesRelative[3]
        )
    }

    private fun setupData(){
        // The result arrives later on the task's listener. A failed task returns early and leaves
        // deviceToken as it was.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }else
                    deviceToken = task.result
            }
        )

        // Starts the texts request without waiting for the token, so the two requests run side by
        // side.
        getLoginStart()
    }

    private fun setupLocalization(){
        // Called only after getLoginStart has assigned loginStart, so this read cannot hit the
        // uninitialized lateinit.
        val data = loginStart.data

        // Both hints are shown uppercased, whatever case the server sends.
        binding.emailField.hint = data.texts.emailLabel.uppercase()
        binding.passwordField.hint = data.texts.passwordLabel.uppercase()
        binding.loginButton.text = data.texts.loginButtonText
        binding.titleTextArea.text = data.texts.loginTitle
        binding.noAccountButton.text = data.texts.createAnAccountHeader
        binding.createAccountButton.text = data.texts.createAnAccountLinkText
        binding.forgotPasswordButton.text = data.texts.forgotPasswordLinkText
        // fromHtml parses the markup and toString drops the spans, so only plain text reaches the
        // view.
        binding.descriptionTextArea.text = Html.fromHtml(data.texts.loginText, Html.FROM_HTML_MODE_COMPACT).toString()

        // The entrance animation starts only once the texts are in place, so the views do not
        // animate while the request is pending.
        setupAnimations()
    }

    private fun setupOnClickListeners(){

        // The login button is not inhibited here; loginAction inhibits it only after every input
        // check passes.
        binding.loginButton.setOnClickListener {
            if(!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            loginAction()
        }

        // Does the same as the create-account button below: touches are inhibited on
        // createAccountButton while startSignUp runs and released right after.
        binding.noAccountButton.setOnClickListener {
            if(!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            touchInhibitionManager.inhibitTouch(binding.createAccountButton)
            activity?.let {
                (activity as LoginActivity).startSignUp()
                touchInhibitionManager.unInhibitTouch(binding.createAccountButton)
            }
        }

        binding.createAccountButton.setOnClickListener {
            if(!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            touchInhibitionManager.inhibitTouch(binding.createAccountButton)
            activity?.let {
                (activity as LoginActivity).startSignUp()
                touchInhibitionManager.unInhibitTouch(binding.createAccountButton)
            }
        }

        // forgotPasswordAction releases this button on both of its paths, on the error exit or
        // after navigating.
        binding.forgotPasswordButton.setOnClickListener {
            if(!touchInhibitionManager.isTouchAllowed()) return@setOnClickListener
            touchInhibitionManager.inhibitTouch(binding.forgotPasswordButton)
            forgotPasswordAction()
        }
    }

    /**
     * Runs after authenticateUser has stored the user. It waits for the exit animation, then
     * returns RESULT_OK with no data and calls closeAction.
     */
    fun loginCompleted(){
        endAnimations {
            activity?.let { activity ->
                (activity as LoginActivity).also{ activity ->
                    activity.setResult(Activity.RESULT_OK, null)
                    activity.closeAction()
                }
            }
        }
    }

    private fun forgotPasswordAction(){
        // Without the login texts there are no views set up to animate and no texts for the next screen
        if (!::loginStart.isInitialized) {
            AppMessages.showError(requireContext(), getString(R.string.error))
            touchInhibitionManager.unInhibitTouch(binding.forgotPasswordButton)
            return
        }
        // Navigation runs in the animation's completion callback, so the screen changes only after
        // the fields have slid out.
        endAnimations {
            findNavController().navigate(R.id.action_loginInputFragment_to_forgotPasswordFragment)
            touchInhibitionManager.unInhibitTouch(binding.forgotPasswordButton)
        }
    }

    private fun loginAction(){

        // Both fields are called without a message before the checks; a failed check below calls
        // onError again with its message.
        binding.emailField.onError()
        binding.passwordField.onError()

        // The email is trimmed but the password is not, so spaces in a password are sent as typed.
        val username = binding.emailField.editText?.text.toString().trim()
        val password = binding.passwordField.editText?.text.toString()

        activity?.let { activity ->
            // The login texts failed to load, so there are no messages to check the input with
            if (!::loginStart.isInitialized) {
                AppMessages.showError(activity, getString(R.string.error))
                return
            }
            val errorMessages = loginStart.data.errorMessages

            // The checks stop at the first failure, in this order: empty email, empty password,
            // bad email format. For example, an empty email with password "x" shows only
            // emailRequired.
            if(username.isEmpty()) {
                AppMessages.showError(activity, errorMessages.emailRequired)
                binding.emailField.onError(errorMessages.emailRequired)
                return
            }

            if(password.isEmpty()) {
                AppMessages.showError(activity, errorMessages.passwordRequired)
                binding.passwordField.onError(errorMessages.passwordRequired)
                return
            }

            if(!Utils.isValidEmail(username)){
                AppMessages.showError(activity, errorMessages.invalideEmail)
                binding.emailField.onError(errorMessages.invalideEmail)
                return
            }

            // Every response and failure path in loginUser and authenticateUser later releases
            // this button.
            touchInhibitionManager.inhibitTouch(binding.loginButton)
            loginUser()
        }

    }

    /**
     * The two input fields slide, and every other listed view fades; doAnimations and
     * endAnimations both use these lists.
     */
    private fun setupAnimations(){
        translationViews = listOf(
            binding.emailField,
            binding.passwordField
        )
        fadeViews = listOf(
            binding.titleTextArea,
            binding.descriptionTextArea,
            binding.loginButton,
            binding.createAccountButton,
            binding.createAccountButtonUnderline,
            binding.forgotPasswordButton,
            binding.noAccountButton,
            binding.noAccountButtonUnderline
        )

        doAnimations {  }
    }

    /**
     * The first call slides the fields from the right to the center and sets the flag. Later calls
     * slide them in from the left. The views fade in either way.
     */
    private fun doAnimations(onComplete: () -> Unit) {
        if(!shouldBeRightAnimation){
            val animation = Animations.SyncedAnimation()
            animation.animateRightToCenter(translationViews){}
            Animations.FadeAnimations.fadeIn(fadeViews)
            shouldBeRightAnimation = true
        }else{
            val animation = Animations.SyncedAnimation()
            animation.animateLeftToCenter(translationViews)
            Animations.FadeAnimations.fadeIn(fadeViews)
        }
    }

    /**
     * The fields slide out to the left while the other views fade out. onComplete runs only when
     * the slide finishes, after the flag is set, so the next entrance comes from the left.
     */
    private fun endAnimations(onComplete: () -> Unit) {
        Animations.FadeAnimations.fadeOut(fadeViews)
        val animation = Animations.SyncedAnimation()
        animation.animateCenterToLeft(translationViews){
            shouldBeRightAnimation = true
            onComplete()
        }
    }

    /**
     * Reads the fields again at send time rather than reusing loginAction's values; the trimmed
     * email is sent as clientId.
     */
    private fun loginUser(){
        activity?.let { activity ->
            val email = binding.emailField.editText?.text.toString().trim()
            val password = binding.passwordField.editText?.text.toString()
            (activity as LoginActivity).showActivityIndicator()
            API.webservice(activity).loginUser(
                clientId = email,
                password = password
            ).enqueue(object : Callback<DefaultResponse> {
                override fun onResponse(
                    call: Call<DefaultResponse>,
                    response: Response<DefaultResponse>
                ) {
                    activity.hideActivityIndicator()
                    // On success the button stays inhibited, because authenticateUser releases it
                    // in its own callback. Errors, a null body and non-2xx codes release it here.
                    if (response.isSuccessful) {
                        response.body()?.let { body ->
                            if(body.success)
                                authenticateUser()
                            else {
                                // Only the first server error is logged and shown; an empty or
                                // null list shows nothing.
                                body.errors?.let {
                                    if(body.errors.isNotEmpty()){
                                        Log.e("[LoginInputFragment:loginUser:onResponse]", body.errors.first().message)
                                        AppMessages.showError(activity, body.errors.first().message)
                                    }
                                }
                                touchInhibitionManager.unInhibitTouch(binding.loginButton)
                            }
                        } ?: touchInhibitionManager.unInhibitTouch(binding.loginButton)
                    }else{
                        Log.e("[LoginInputFragment:loginUser:onResponse]", "d")
                        AppMessages.showError(context, activity.getString(R.string.error))
                        touchInhibitionManager.unInhibitTouch(binding.loginButton)
                    }
                }

                // Covers transport failures. A message is shown only when the throwable has one,
                // and the button is released either way.
                override fun onFailure(call: Call<DefaultResponse>, t: Throwable) {
                    activity.hideActivityIndicator()
                    t.message?.let {
                        Log.e("[LoginInputFragment:loginUser:onFailure]", it)
                        AppMessages.showError(context, it)
                    }
                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                }
            })
        }
    }

    // Second login step, run after loginUser succeeds; stores the returned token with the credentials
    fun authenticateUser(){
        activity?.let { activity ->
            val email = binding.emailField.editText?.text.toString().lowercase().trim()
            val password = binding.passwordField.editText?.text.toString()
            (activity as LoginActivity).showActivityIndicator()
            API.webservice(activity).authenticateUser(email, password).enqueue(object :
                Callback<LoginResponse> {
                override fun onResponse(
                    call: Call<LoginResponse>,
                    response: Response<LoginResponse>
                ) {
                    activity.hideActivityIndicator()
                    // Released at the start of every response, so all later branches leave the
                    // button usable.
                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                    if (response.isSuccessful) {
                        response.body()?.let { body ->
                            if(body.success){
                                // If a user is already stored, it keeps its other fields and gets
                                // the new token, email and password; otherwise a new AppUser is
                                // built from these three.
                                val user = Settings(activity).getObject("user", AppUser::class.java)?.apply {
                                    this.token = body.data.token
                                    this.email = email
                                    this.password = password
                                } ?: AppUser(
                                    token = body.data.token,
                                    email = email,
                                    password = password
                                )

                                // The order is: store the user, mark the app as logged in, show
                                // success, send the device info, then close. loginCompleted does
                                // not wait for the device-info request.
                                Settings(activity).putObject("user", user)
                                Utils.setIsLoggedOut(activity, false)
                                AppMessages.showSuccess(context, activity.getString(R.string.login_successful))

                                saveDeviceInfo()
                                loginCompleted()
                            }else{
                                body.errors?.let {
                                    if(body.errors.isNotEmpty()) {
                                        Log.e("[LoginInputFragment:loginUser:onResponse]", body.errors.first().message)
                                        AppMessages.showError(context, body.errors.first().message)
                                    }
                                }
                            }
                        }
                    }else{
                        Log.e("[LoginInputFragment:loginUser:onResponse]", "d")
                        AppMessages.showError(context, activity.getString(R.string.error))
                    }
                }

                override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                    activity.hideActivityIndicator()
                    touchInhibitionManager.unInhibitTouch(binding.loginButton)
                    t.message?.let {
                        Log.e("[LoginInputFragment:loginUser:onFailure]", it)
                        AppMessages.showError(context, it)
                    }
                }
            })
        }
    }


    /**
     * Shows the fragment's spinner, and hides it again in both onResponse and onFailure.
     */
    private fun getLoginStart(){

        activity?.let{ activity ->
            binding.activityIndicator.visibility = View.VISIBLE
            API.webservice(activity).getLoginStart().enqueue(object : Callback<LoginStart> {
                override fun onResponse(call: Call<LoginStart>, response: Response<LoginStart>) {
                    if(response.isSuccessful){
                        response.body()?.let {
                            // Only an empty errors list counts as success. loginStart is assigned
                            // and shared through the view model before setupLocalization reads it.
                            if(it.errors.isEmpty()){
                                loginStart = it
                                viewModel.loginStart.value = loginStart
                                setupLocalization()

                            }else {
                                // Only the first error string is logged and shown; loginStart
                                // stays unset, so the login and forgot buttons show the generic
                                // error.
                                Log.e("[LoginInputFragment:onResponse:error]", it.errors.first())
                                AppMessages.showError(activity, it.errors.first())
                            }
                        }
                    }else{
                        // A non-2xx response is only logged with its error body; the user sees
                        // nothing and loginStart stays unset.
                        response.errorBody()?.let {
                            Log.e("[LoginInputFragment:onResponse:error]", it.string())
                        }
                    }
                    binding.activityIndicator.visibility = View.GONE
                }

                // On a transport failure the spinner is hidden and loginStart stays unset, so no
                // texts or animations are applied.
                override fun onFailure(call: Call<LoginStart>, t: Throwable) {
                    t.message?.let { Log.e("[LoginInputFragment:onFailure:error]", it) }
                    binding.activityIndicator.visibility = View.GONE
                }

            })
        }
    }

    /**
     * Sends the current deviceToken. The result is only logged, and nothing in the login flow
     * depends on it.
     */
    fun saveDeviceInfo(){
        val deviceInfo = DeviceInfo(deviceToken)

        activity?.let { activity ->
            API.webservice(activity).saveDeviceInfo(body = deviceInfo).enqueue(object : Callback<Any> {
                override fun onResponse(
                    call: Call<Any>,
                    response: Response<Any>
                ) {
                    Log.i("DeviceInfo", "Successfully saved deviceInfo")
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    Log.e("DeviceInfo", "Cannot save deviceInfo")
                }
            })
        }
    }

}
