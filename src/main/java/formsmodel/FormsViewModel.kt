/*
 * Holds the URL of the form to show and whether it was submitted.
 */
package formsmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FormsViewModel : ViewModel() {
    @JvmField val formUrl = MutableLiveData<String>()
    val submitted = MutableLiveData<Boolean>()
}
