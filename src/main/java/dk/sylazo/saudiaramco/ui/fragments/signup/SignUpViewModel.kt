package dk.sylazo.saudiaramco.ui.fragments.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import unnamed.Model

/**
 * Reading any lateinit field before it is assigned throws, so each must be set before use.
 */
class SignUpViewModel (application: Application) : AndroidViewModel(application) {

    var signUpStart: MutableLiveData<Model.SignUpStart?> = MutableLiveData()

    var acceptTerms: Boolean = false
    var subscribedToNews: Boolean = false

    lateinit var langCode: String

    lateinit var firstName: String
    lateinit var lastName: String
    lateinit var email: String
    lateinit var user: Model.User

}
