package dk.sylazo.saudiaramco.ui.fragments.signup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import unnamed.Model

/**
 * The choices of the sign-up screens; each stays null until its screen sets it.
 */
class SignUpViewModel (application: Application) : AndroidViewModel(application) {

    var signUpStart: MutableLiveData<Model.SignUpStart?> = MutableLiveData()

    var acceptTerms: Boolean = false
    var subscribedToNews: Boolean = false

    var langCode: String? = null

    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var user: Model.User? = null

}
