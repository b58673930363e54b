/*
 * Suspend block that emits MessageSentSuccessfully on the view model's uiEvents; the scope
 * argument is not used.
 */
package app.submitassignment

import kotlinx.coroutines.CoroutineScope

// Coroutine launched by SubmitAssignmentViewModel.messageSentSuccessfully.
class MessageSentSuccessfullyCoroutine(
    val viewModel: SubmitAssignmentViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uiEvents.emit(SubmitAssignmentViewModel.UiEvent.MessageSentSuccessfully)
    }
}
