/*
 * Loads one content item's body and reports the load in result as a Resource: Loading first, then
 * Success with the "body" value, or Error with the exception's message. The view model observes
 * result itself with a SubmitAssignmentObserver for its whole life.
 */
package content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.submitassignment.SubmitAssignmentObserver
import common.Resource
import kotlinx.coroutines.launch
import network.roomsApi

class ContentViewModel : ViewModel() {
    val content: LiveData<String?> = MutableLiveData()
    val result = MutableLiveData<Resource<String?>>()
    /**
     * observeForever needs the matching removeObserver in onCleared, or the observer would outlive
     * this view model.
     */
    private val observer = SubmitAssignmentObserver(this, 9).also { result.observeForever(it) }

    fun load(id: Long) {
        result.value = Resource.Loading()
        viewModelScope.launch { result.value = runCatching { Resource.Success(roomsApi.content(id)["body"]) }.getOrElse { Resource.Error(it.message) } }
    }

    override fun onCleared() = result.removeObserver(observer)
}
