/*
 * Holds the state of the dependant flow, shared by the fragments of one activity: the email to
 * add, a no-account flag and the loaded start data.
 */
package dk.sylazo.saudiaramco.ui.fragments.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import unnamed.Model

class DependantsViewModel(application: Application) : AndroidViewModel(application) {

    var email:String? = null
    var dependantId:String? = null
    var noAccount = false
    var dependantsStart: MutableLiveData<Model.DependantStart> = MutableLiveData()

}
