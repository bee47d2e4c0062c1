package dk.sylazo.saudiaramco.ui.fragments.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel() {
    /**
     * Typed as Any, so readers must cast the value.
     */
    var loginStart: MutableLiveData<Any> = MutableLiveData()
    /**
     * Null until set.
     */
    private var forgotPasswordEmail: String? = null

    fun getForgotPasswordEmail(): String? = forgotPasswordEmail

    fun setForgotPasswordEmail(value: String) {
        forgotPasswordEmail = value
    }
}
