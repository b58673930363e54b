package app.filters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FiltersViewModel : ViewModel() {
    private val filterIdMutable = MutableLiveData<Long>()
    val filterId: LiveData<Long> = filterIdMutable

    /**
     * A null value here reaches the sheet's callbacks as "no filter selected".
     */
    private val resetMutable = MutableLiveData<Long>()
    val reset: LiveData<Long> = resetMutable

    private val applyMutable = MutableLiveData<Any?>()
    val apply: LiveData<Any?> = applyMutable
}
