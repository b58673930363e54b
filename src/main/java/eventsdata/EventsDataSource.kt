/*
 * Runs the media API's events call for one screen: callers set filterId, call refresh and observe
 * events. Only a successful call changes events.
 */
package eventsdata

import androidx.lifecycle.MutableLiveData
import com.branelor.media.mediaApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import livefeed.LiveFeedViewModel

/** Loads the events of [filterId] (null: all) on each refresh. */
class EventsDataSource(private val scope: CoroutineScope) {
    @JvmField var filterId: Long? = null
    val events = MutableLiveData<LiveFeedViewModel>()

    fun refresh() {
        // The id is read before the launch, so the request uses the value current when refresh was
        // called.
        val id = filterId
        scope.launch { runCatching { mediaApi().events(id) }.onSuccess { events.value = LiveFeedViewModel(it) } }
    }
}
