package common

import androidx.fragment.app.Fragment
import app.submitassignment.SubmitAssignmentObserver

/** A screen that carries out its view model's navigation events (SubmitAssignmentObserver kind 4). */
abstract class NavigableFragment : Fragment() {
    fun observeNavigation(viewModel: BaseViewModel) {
        viewModel.navigationEvent.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 4))
    }
}
