/*
 * Holds the assignmentId navigation argument, compares and hashes by it alone, and rebuilds it
 * from a Bundle through fromBundle.
 */
package app.submitassignment

import android.os.Bundle
import androidx.navigation.NavArgs

class SubmitAssignmentFragmentArgs(
    val assignmentId: String,
) : NavArgs {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SubmitAssignmentFragmentArgs) {
            return false
        }
        return assignmentId == other.assignmentId
    }

    override fun hashCode(): Int {
        return assignmentId.hashCode()
    }

    override fun toString(): String {
        return "SubmitAssignmentFragmentArgs(assignmentId=$assignmentId)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubmitAssignmentFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = SubmitAssignmentFragmentArgs::class.java.classLoader
            // A missing key and a key holding null fail with separate IllegalArgumentException
            // messages; for example an empty Bundle fails here, while one whose assignmentId is
            // null fails at the getString check below.
            if (!bundle.containsKey("assignmentId")) {
                throw IllegalArgumentException("Required argument \"assignmentId\" is missing and does not have an android:defaultValue")
            }
            val assignmentId = bundle.getString("assignmentId")
                ?: throw IllegalArgumentException("Argument \"assignmentId\" is marked as non-null but was passed a null value.")
            return SubmitAssignmentFragmentArgs(assignmentId)
        }
    }
}
