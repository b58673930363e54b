/*
 * Loads athletics calendar events for the ids of the current filters, starting with an empty
 * filter list on creation. Results, including partial ones, reach observers through state.
 */
package athletics

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.branelor.media.mediaApi
import common.Resource
import eventmodels.CalendarEvent
import kotlinx.coroutines.launch
import livefeed.LiveFeedFilterState

class AthleticsViewModel : ViewModel() {
    @JvmField val filters = MutableLiveData<List<LiveFeedFilterState>>(emptyList())
    val state = MutableLiveData<Resource<List<CalendarEvent>>>()

    init {
        loadEvents(emptyList())
    }

    /** Loads the events of the current filters after [loaded] (empty: a fresh load). */
    fun loadEvents(loaded: List<CalendarEvent>) {
        // Events loaded so far stay in Loading and Error, so the list can keep showing them.
        state.value = Resource.Loading(loaded)
        // Filters without an id are dropped, and with no filters an empty id list is sent.
        val ids = filters.value.orEmpty().mapNotNull { it.filterId }
        viewModelScope.launch {
            state.value = try {
                // New results are appended to the loaded ones; for example, 20 loaded plus 10
                // fetched gives 30.
                Resource.Success(loaded + mediaApi().athletics(ids))
            } catch (e: Exception) {
                Resource.Error(e.message, loaded)
            }
        }
    }
}
