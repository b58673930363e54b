/*
 * Shows an assessment as one TextView built from its navigation arguments.
 */
package assessment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** An assessment's title and, when graded, its score. */
class AssessmentFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // With points "7" and maxPoints "10", a second line reads 7/10. With no points argument,
        // only the title is shown.
        val score = args.getString("points")?.let { "\n$it/${args.getString("maxPoints")}" } ?: ""
        return TextView(requireContext()).apply { text = args.getString("title") + score }
    }
}
