/*
 * Callback that resets the view model's submission and then navigates the fragment's controller up
 * one level.
 */
package app.submitassignment

import androidx.navigation.fragment.findNavController
import com.branelor.app.submit_assignment.SubmitAssignmentFragment

class ReturnToAssignmentLambda(
    val fragment: SubmitAssignmentFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.resetSubmission()
        fragment.findNavController().navigateUp()
    }
}
