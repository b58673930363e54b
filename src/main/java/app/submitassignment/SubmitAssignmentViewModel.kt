/*
 * State for submitting one assignment, given its id. On creation it loads any existing submission
 * into the description and the attachment list, and it watches the stored submitted flag so that a
 * true value triggers the success event. Submitting and asking a question run in viewModelScope.
 * Outcomes reach the screen through uiEvents, errorMessage, questionError and isLoading.
 */
package app.submitassignment

import android.app.Application
import android.net.ConnectivityManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import attachments.AttachmentItem
import com.branelor.attachments.provider.domain.Attachment
import com.branelor.bryantx.R
import common.Event
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import network.ApiClient
import submission.Submission

class AttachmentMapper {
    fun map(a: Attachment) = AttachmentItem(a.id, a.name, a.url, a.type)
}

class SubmitAssignmentViewModel(app: Application, private val assignmentId: String) : AndroidViewModel(app) {
    sealed interface UiEvent {
        object ShowSuccess : UiEvent
        object MessageSentSuccessfully : UiEvent
    }

    /**
     * Mode 0 is MODE_PRIVATE. The per-assignment keys below keep several assignments apart within
     * this one file.
     */
    private val prefs = app.getSharedPreferences("submit_assignment", 0)
    /**
     * replay 1 hands the latest event to a collector that subscribes late, for example a recreated
     * screen.
     */
    val uiEvents = MutableSharedFlow<UiEvent>(replay = 1)
    val attachments = MutableLiveData<List<AttachmentItem>>(emptyList())
    val description = MutableLiveData<String?>()
    val attachmentPosition = MutableLiveData(-1)
    val isLoading = MutableLiveData(false)
    val errorMessage = MutableLiveData<Int>()
    val questionError = MutableLiveData<Event<Boolean>>()
    var submission = Submission(null, "", null)
    val attachmentMapper = AttachmentMapper()
    val repository = SubmitAssignmentRepository(ApiClient.create(SubmitAssignmentApi::class.java))
    val submitAssignmentFormUseCase = SubmitAssignmentFormUseCase(assignmentId)
    val submitRequestLocalRepository = SubmitRequestLocalRepository(prefs, "submitted_$assignmentId")
    val submissionLocal = SubmissionLocal(prefs, "submission_$assignmentId")
    /**
     * True when there is no active network or it is not connected.
     */
    val isOffline get() = getApplication<Application>().getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected != true

    init {
        viewModelScope.launch {
            try {
                submission = repository.api.submission(assignmentId)
                description.value = submission.description
                // Loaded attachments come first, followed by any the user added before the load
                // finished.
                attachments.value = submission.attachments.orEmpty() + attachments.value!!
            } catch (e: Exception) {
                errorMessage.value = R.string.submission_load_error
            }
        }
        // A StateFlow delivers its current value on collection, so a flag stored as true shows
        // success for every new view model until resetSubmission clears it.
        viewModelScope.launch { submitRequestLocalRepository.submitRequest.collect { if (it.submitted) showSuccess() } }
    }

    fun setAttachmentPosition(position: Int) {
        attachmentPosition.value = position
    }

    fun updateAction(item: AttachmentItem) {
        // Appends the item; duplicates are kept.
        attachments.value = attachments.value.orEmpty() + item
    }

    fun resetSubmission() = submitRequestLocalRepository.setSubmitRequest(RequestSubmitAssignment(false))

    fun submit() = viewModelScope.launch { SubmitFormAction(this@SubmitAssignmentViewModel)() }

    fun askQuestion(text: String) = viewModelScope.launch {
        try {
            repository.api.askQuestion(assignmentId, mapOf("text" to text))
            messageSentSuccessfully()
        } catch (e: Exception) {
            questionError.value = Event(true)
        }
    }

    fun showSuccess() = viewModelScope.launch(block = ShowSuccessCoroutine(this))

    fun messageSentSuccessfully() = viewModelScope.launch(block = MessageSentSuccessfullyCoroutine(this))
}
