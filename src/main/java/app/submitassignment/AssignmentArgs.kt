/*
 * Navigation directions for the viewAssignment action, carrying the assignment id as the
 * assignmentId argument.
 */
package app.submitassignment

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.branelor.bryantx.R

data class AssignmentArgs(val assignmentId: String) : NavDirections {
    override val actionId = R.id.viewAssignment
    override val arguments get() = bundleOf("assignmentId" to assignmentId)
}
