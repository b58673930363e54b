/*
 * Shows a bottom sheet with one chip per filter from the arguments and checks the chip of the
 * preselected id. The layout binds to FiltersViewModel, and its reset value, set by done(), is
 * passed to onFilterSelected or onNoFilterSelected before the sheet closes. Check changes, the
 * apply value and dialog showing each go to a separate listener object.
 */
package app.filters

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.branelor.bryantx.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import extensions.isValidId
import filtersbinding.FiltersDialogBinding
import filtersbinding.FiltersDialogItemBinding
import filtermodels.FilterItem as IdName

class FiltersBottomSheet : BottomSheetDialogFragment() {
    val viewModel by viewModels<FiltersViewModel>()
    lateinit var binding: FiltersDialogBinding
        private set

    /**
     * Both callbacks are lateinit, so the host has to set them before reset emits, or reading them
     * throws.
     */
    lateinit var onFilterSelected: ((Long) -> Unit)
    lateinit var onNoFilterSelected: (() -> Unit)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FiltersDialogBinding.inflate(
            inflater, container, false
        )
        binding.run {
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@FiltersBottomSheet.viewModel
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The array must be stored under this key before the sheet is shown, or this cast throws.
        val filters = requireArguments().getSerializable("filters") as Array<IdName>

        LayoutInflater.from(requireContext()).let { inflater ->
            filters.forEach { filter ->

                val filterBinding = FiltersDialogItemBinding.inflate(
                    inflater,
                    binding.cgFilters,
                    false
                ).apply {
                    name = filter.name
                }
                // Chips are added in array order, so child index i stands for filters[i], and the
                // preselection below relies on that.
                binding.cgFilters.addView(filterBinding.root)
            }
            binding.cgFilters.setOnCheckedStateChangeListener(ChipRefreshListener(
                this,
                filters
            ))
        }

        requireArguments().getLong("selected_filter_id").let {
            if (it.isValidId()) {
                // For ids [4, 9] and a selected id of 9, the index is 1, so the second chip is
                // checked; an unknown id gives -1, getChildAt returns null and nothing is checked.
                binding.cgFilters.getChildAt(
                    filters.indexOfFirst { filter ->
                        it == filter.id
                    }
                )?.let { chip ->
                    binding.cgFilters.check(chip.id)
                }
            }
        }

        viewModel.reset.observe(viewLifecycleOwner, FragmentObserver(this, 0))
        viewModel.apply.observe(viewLifecycleOwner, ObserverDispatcher(this, 0))

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener(DialogShowListener(this, this@FiltersBottomSheet))
        }
    }
}
