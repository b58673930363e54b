/*
 * Adapts the dining fragment's filter events to DiningViewModel. A selected id picks the matching
 * menu and a reset clears the selection, and both then call refresh.
 */
package dining

import com.branelor.media.dining.ui.DiningFragment

class FilterSelectedCallback(private val fragment: DiningFragment) : (Long) -> Unit {
    override fun invoke(id: Long) {
        val viewModel = fragment.viewModel
        // An id with no matching menu passes null, which keeps the current selection.
        viewModel.refresh(viewModel.menus.value?.find { it.id.toLong() == id })
    }
}

class FilterResetCallback(private val fragment: DiningFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.selectedMenu.value = null
        fragment.viewModel.refresh(null)
    }
}
