/*
 * Navigation directions for the submitAssignment action that carry one assignment id; two
 * instances are equal and hash alike when their ids match.
 */
package app.submitassignment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.branelor.bryantx.R

class SubmitAssignmentAction(
    val assignmentId: String,
) : NavDirections {
    override val actionId: Int = R.id.submitAssignment

    override val arguments: Bundle
        get() {
            // A fresh Bundle is built on each read, keyed "assignmentId", the same key
            // SubmitAssignmentFragmentArgs.fromBundle requires.
            val result = Bundle()
            result.putString("assignmentId", assignmentId)
            return result
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SubmitAssignmentAction) {
            return false
        }
        return assignmentId == other.assignmentId
    }

    override fun hashCode(): Int {
        return assignmentId.hashCode()
    }

    override fun toString(): String {
        return "SubmitAssignment(assignmentId=$assignmentId)"
    }
}
