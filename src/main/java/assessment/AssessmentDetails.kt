/*
 * Navigation directions to a graded assessment's details. Every field travels as a string argument
 * under its own name, and AssessmentFragment reads title, points and maxPoints back for its score.
 */
package assessment

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.branelor.bryantx.R

/** Directions from the classwork list to a graded assessment's details. */
data class AssessmentDetails(
    val id: String,
    val title: String,
    val points: String,
    val maxPoints: String,
    val questionCount: String,
) : NavDirections {
    override val actionId: Int = R.id.action_assessment_details

    override val arguments: Bundle
        get() = bundleOf("id" to id, "title" to title, "points" to points, "maxPoints" to maxPoints, "questionCount" to questionCount)
}
