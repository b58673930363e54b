package app.filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FiltersViewModel : ViewModel() {
    private val filterIdMutable = MutableLiveData<Long>()
    val filterId: LiveData<Long> = filterIdMutable
    @JvmField val selectedFilterId = filterIdMutable

    /**
     * A null value here reaches the sheet's callbacks as "no filter selected".
     */
    private val resetMutable = MutableLiveData<Long>()
    val reset: LiveData<Long> = resetMutable

    private val applyMutable = MutableLiveData<Any?>()
    val apply: LiveData<Any?> = applyMutable

    // Done: hands the checked filter's id (null for none) to the sheet.
    fun done() {
        resetMutable.value = selectedFilterId.value
    }

    // Clear: no filter selected, and the sheet unchecks every chip.
    fun clear() {
        selectedFilterId.value = null
        applyMutable.value = Unit
    }
}
