/*
 * Submits the assignment form. It rebuilds the view model's submission from the current
 * description and attachments, keeps the existing submission id, sends it through a use case to
 * the repository, and handles each emitted Resource. Other states turn the loading flag on. On
 * success, a submitted request is recorded, the submission is stored locally when offline, and
 * loading is turned off. An error result or any exception turns loading off and sets the error
 * message.
 */
package app.submitassignment

import androidx.lifecycle.viewModelScope
import com.branelor.bryantx.R
import common.Resource
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import submission.Submission

class SubmitFormAction(
    private val viewModel: SubmitAssignmentViewModel,
) {

    suspend operator fun invoke() {
        try {
            // A null description is sent as an empty string.
            val description = viewModel.description.value.orEmpty()
            val attachments = viewModel.attachments.value
            // The view model's submission is replaced before sending, so the success path stores
            // this same object.
            viewModel.submission = Submission(
                submissionId = viewModel.submission.submissionId,
                description = description,
                attachments = attachments
            )

            val useCase = viewModel.submitAssignmentFormUseCase.create(viewModel.submission)
            viewModel.repository.submit(useCase)
                .collect { result -> SubmitFormCollector(viewModel).emit(result) }
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the coroutine is not reported as a submit error.
            throw e
        } catch (e: Exception) {
            viewModel.isLoading.value = false
            viewModel.errorMessage.value = R.string.submit_assignment_error
        }
    }

    class SubmitFormCollector(
        private val viewModel: SubmitAssignmentViewModel
    ) : FlowCollector<Resource<Boolean>> {

        override suspend fun emit(value: Resource<Boolean>) {
            when (value) {
                is Resource.Success -> {
                    value.data
                    // Launches and returns at once, so loading is cleared before the local saves
                    // finish.
                    ShowSuccessCoroutine(viewModel).invoke()
                    viewModel.isLoading.value = false
                }
                is Resource.Error -> {
                    value.data
                    // Throws IllegalStateException, which reaches the catch in invoke. There
                    // loading is cleared and the error message is set.
                    error(Any())
                }
                else -> {
                    // Every state other than success or error, such as loading, turns the spinner
                    // on.
                    value.data
                    viewModel.isLoading.value = true
                }
            }
        }

    }

    private companion object {
        internal class ShowSuccessCoroutine(
            private val viewModel: SubmitAssignmentViewModel
        ) {
            operator fun invoke() {
                // Runs in viewModelScope, outside invoke's try, so failures here are not turned
                // into the error message.
                viewModel.viewModelScope.launch {
                    val requestSubmitAssignment = RequestSubmitAssignment(submitted = true)
                    viewModel.submitRequestLocalRepository.setSubmitRequest(
                        requestSubmitAssignment
                    )
                    // isOffline is read when the launched coroutine runs, not when the success
                    // arrived.
                    if (viewModel.isOffline) {
                        viewModel.submissionLocal.insert(viewModel.submission)
                    }
                }
            }
        }
    }
}
