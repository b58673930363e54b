/*
 * Suspend block that emits ShowSuccess on the view model's uiEvents; the scope argument is not
 * used.
 */
package app.submitassignment

import kotlinx.coroutines.CoroutineScope

// Coroutine launched by SubmitAssignmentViewModel.showSuccess.
class ShowSuccessCoroutine(
    val viewModel: SubmitAssignmentViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.uiEvents.emit(SubmitAssignmentViewModel.UiEvent.ShowSuccess)
    }
}
