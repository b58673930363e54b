/*
 * A dialog that lists filters and reports the user's choice. newInstance stores the filters as an
 * array under "filters", and each view creation reads them back into the view model's state. The
 * child FilterListFragment builds its FilterPickerViewModel from a store obtained for its parent
 * fragment and writes taps to selection. The clear button sets selection to an empty list, and
 * selection is observed with an ObserverDispatcher.
 */
package filterpicker

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.filters.ObserverDispatcher
import com.branelor.bryantx.R
import filtermodels.FilterItem
import filtermodels.FilterState
import filterui.FilterListFragment

class FilterPickerViewModel : ViewModel() {
    val state = MutableLiveData<FilterState>()
    val selection = MutableLiveData<List<FilterItem>>()
}

class FilterPickerDialog : DialogFragment(R.layout.filter_picker) {
    private val pickerViewModel: FilterPickerViewModel by viewModels()
    /**
     * These are lateinit, so reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSingleSelection: (FilterItem) -> Unit
    lateinit var onNoFilterSelected: () -> Unit
    lateinit var onMultiSelection: (List<FilterItem>) -> Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val filters = requireArguments().getSerializable("filters") as Array<FilterItem>
        pickerViewModel.state.value = FilterState(filters.toList())
        view.findViewById<View>(R.id.filter_picker_clear).setOnClickListener { pickerViewModel.selection.value = emptyList() }
        // Only on a first creation: after recreation the fragment manager restores the child list
        // itself. commitNow runs the transaction at once.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.filter_list_container, FilterListFragment()).commitNow()
        }
        pickerViewModel.selection.observe(viewLifecycleOwner, ObserverDispatcher(this, 11))
    }

    companion object {
        fun newInstance(filters: List<FilterItem>) =
            FilterPickerDialog().apply { arguments = bundleOf("filters" to filters.toTypedArray()) }
    }
}
