/*
 * Holds the selected item and a read-only selected id. A UiStateObserver built with this view
 * model and 7 watches the selection from creation until onCleared removes it.
 */
package selection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.main.callbacks.UiStateObserver
import selectionmodels.SelectableItem

class SelectionViewModel : ViewModel() {
    val selected = MutableLiveData<SelectableItem?>()
    @JvmField val selectedId: LiveData<Long?> = MutableLiveData()
    private val observer = UiStateObserver(this, 7).also { selected.observeForever(it) }

    override fun onCleared() = selected.removeObserver(observer)
}
