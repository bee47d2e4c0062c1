/*
 * Holds login data that the login fragments share: the start data as LiveData and the email stored
 * for a password reset.
 */
package dk.sylazo.saudiaramco.ui.fragments.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import unnamed.Model

class LoginViewModel : ViewModel() {
    var loginStart: MutableLiveData<Model.LoginStart> = MutableLiveData()
    private var forgotPasswordEmail: String? = null

    fun getForgotPasswordEmail(): String? = forgotPasswordEmail

    fun setForgotPasswordEmail(value: String) {
        forgotPasswordEmail = value
    }
}
