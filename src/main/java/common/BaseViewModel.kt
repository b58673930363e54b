package common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Base of the screens' view models: the navigation events their fragment carries out. */
open class BaseViewModel : ViewModel() {
    @JvmField
    val navigationEvent = MutableLiveData<Event<NavigationAction>>()
}
