/*
 * Backs the events screen: events come from an EventsDataSource run in viewModelScope. The filter
 * options are fetched once, at construction, into filters, and a failed fetch leaves filters
 * without a value. filter holds the chosen filter and starts as null.
 */
package eventsviewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branelor.media.mediaApi
import eventsdata.EventsDataSource
import filtermodels.FilterItem
import kotlinx.coroutines.launch
import livefeed.LiveFeedFilterState

class EventsViewModel : ViewModel() {
    @JvmField val dataSource = EventsDataSource(viewModelScope)
    val events get() = dataSource.events
    val filter = MutableLiveData<LiveFeedFilterState?>(null)
    val filters = MutableLiveData<List<FilterItem>>()

    init {
        viewModelScope.launch { runCatching { mediaApi().eventFilters() }.onSuccess { filters.value = it } }
    }
}
