/*
 * Holds the state of one message thread screen as LiveData: the thread, the recipient lists and
 * picks, and the outcomes of sending and reporting. Network calls to roomsApi run in
 * viewModelScope. load fills the thread and recipients, send posts a message, and report moves
 * reportState through its values. Two observers are attached forever to events and query at
 * construction and detached in onCleared. A navigation direction back from the report screen
 * carries the thread id and the reported flag.
 */
package thread

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavDirections
import app.filters.ObserverDispatcher
import app.submitassignment.SubmitAssignmentObserver
import com.branelor.bryantx.R
import com.branelor.rooms.message_thread.ui.models.RecipientUI
import common.BaseViewModel
import common.Event
import kotlinx.coroutines.launch
import network.roomsApi
import threadmodels.ThreadEvent
import threadstate.MessageThread

class ReportMessageFragmentDirections(val thread: MessageThread, val reported: Boolean) : NavDirections {
    override val actionId = R.id.action_reportMessageFragment_to_messagesThreadFragment
    /**
     * The bundle is built anew on each read, so it always carries the current thread id under
     * chatThreadId.
     */
    override val arguments get() = Bundle().apply { putString("chatThreadId", thread.id); putBoolean("reported", reported) }
}

class ThreadViewModel : BaseViewModel() {
    enum class ReportState { Loading, Success, Error }

    class State(@JvmField val thread: MessageThread?)

    class Repository {
        @JvmField val state = MutableLiveData(State(null))
    }

    @JvmField val repository = Repository()
    @JvmField val updates = MutableLiveData<ThreadEvent>()
    val events = MutableLiveData<ThreadEvent?>()
    val recipients = MutableLiveData<List<RecipientUI>>()
    val filteredRecipients = MutableLiveData<List<RecipientUI>?>()
    val selectedRecipients = MutableLiveData<List<RecipientUI>?>()
    val query = MutableLiveData<String>()
    val images = MutableLiveData<List<Uri>>()
    val reportState = MutableLiveData<ReportState>()
    val sendFailed = MutableLiveData<Event<String>>()
    private val eventObserver = ObserverDispatcher(this, 10).also { events.observeForever(it) }
    private val queryObserver = SubmitAssignmentObserver(this, 12).also { query.observeForever(it) }

    fun load(threadId: String?) = viewModelScope.launch {
        // Each call is caught on its own, so a failed thread fetch still lets recipients load. A
        // failure leaves the earlier values in place. Both recipients and filteredRecipients start
        // from the same full list.
        if (threadId != null) runCatching { roomsApi.thread(threadId) }.onSuccess { repository.state.value = State(it) }
        runCatching { roomsApi.recipients() }.onSuccess { recipients.value = it; filteredRecipients.value = it }
    }

    fun addRecipient(recipient: RecipientUI) {
        // Appends even when the recipient is already picked, so the list can hold duplicates;
        // removeRecipient's minus drops only the first equal element.
        selectedRecipients.value = selectedRecipients.value.orEmpty() + recipient
    }

    fun removeRecipient(recipient: RecipientUI) {
        selectedRecipients.value = selectedRecipients.value.orEmpty() - recipient
    }

    /** Sends [body]; a new thread takes the id the server gives it. */
    fun send(body: String) = viewModelScope.launch {
        // repository.state starts as State(null), and thread stays null until load or a first send
        // stores one. The !! fails only if the LiveData's value itself is set to null.
        val thread = repository.state.value!!.thread
        val ids = selectedRecipients.value.orEmpty().joinToString(",") { it.id.toString() }
        // A thread with no id is sent as "new". Recipients go as comma-joined ids: ids 3 and 8
        // give "3,8", and no picks give an empty string.
        runCatching { roomsApi.send(thread?.id ?: "new", body, ids) }.onSuccess {
            // For a new thread the server's threadId and the sent body become the stored thread.
            if (thread == null) repository.state.value = State(MessageThread(it.threadId!!, body))
            events.value = it
        }.onFailure { sendFailed.value = Event(body) }
    }

    fun report(thread: MessageThread, reason: String) {
        // Loading is set synchronously, before the coroutine runs, so observers see it before
        // Success or Error.
        reportState.value = ReportState.Loading
        viewModelScope.launch { reportState.value = if (runCatching { roomsApi.report(thread.id, reason) }.isSuccess) ReportState.Success else ReportState.Error }
    }

    override fun onCleared() {
        events.removeObserver(eventObserver)
        query.removeObserver(queryObserver)
    }
}
