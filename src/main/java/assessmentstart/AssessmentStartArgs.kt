package assessmentstart

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.branelor.bryantx.R

/** Directions from the classwork list to an assessment's start screen. */
data class AssessmentStartArgs(val id: String, val title: String) : NavDirections {
    override val actionId: Int = R.id.action_assessment_start

    override val arguments: Bundle
        get() = bundleOf("id" to id, "title" to title)
}
