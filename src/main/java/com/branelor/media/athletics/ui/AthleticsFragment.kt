/*
 * Shows athletics entries in a LiveFeedAdapter and filters them through the shared LiveFeedHub.
 * Each toolbar menu click fetches the filter options anew and opens a FilterPickerDialog; a failed
 * fetch opens nothing. A multi-selection publishes the picked ids and names as ATHLETICS section
 * filters, which this fragment also observes. The view model's state drives the list.
 */
package com.branelor.media.athletics.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.filters.ObserverDispatcher
import app.submitassignment.SubmitAssignmentObserver
import athletics.AthleticsViewModel
import com.branelor.bryantx.R
import athleticsbinding.AthleticsBinding
import com.branelor.media.mediaApi
import common.Resource
import filterpicker.FilterPickerDialog
import kotlinx.coroutines.launch
import livefeed.LiveFeedAdapter
import livefeed.LiveFeedFilterState
import livefeed.LiveFeedHub
import sections.SectionFilters
import sections.SectionType

class AthleticsFragment : Fragment(R.layout.athletics) {
    val viewModel: AthleticsViewModel by viewModels()
    lateinit var binding: AthleticsBinding
    val adapter = LiveFeedAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = AthleticsBinding(view)
        binding.athleticsList.adapter = adapter
        LiveFeedHub.sectionFilters.observe(viewLifecycleOwner, ObserverDispatcher(this, 6))
        // The picked filters become this section's filters.
        view.findViewById<Toolbar>(R.id.athleticsToolbar).setOnMenuItemClickListener {
            lifecycleScope.launch {
                runCatching { mediaApi().athleticsFilters() }.onSuccess { options ->
                    FilterPickerDialog.newInstance(options).apply {
                        // Single selection and clearing are no-ops, so the picker changes filters
                        // only through onMultiSelection.
                        onSingleSelection = {}
                        onNoFilterSelected = {}
                        onMultiSelection = { LiveFeedHub.sectionFilters.value = SectionFilters(SectionType.ATHLETICS, it.map { f -> LiveFeedFilterState(f.id, f.name) }) }
                    }.show(childFragmentManager, null)
                }
            }
            // Returning true marks the menu click as handled.
            true
        }
        // One observer serves both paths: a success reaches it after the list is committed, and
        // every other state reaches it at once.
        val show = SubmitAssignmentObserver(this, 7)
        // The state is shown once the adapter holds its list.
        viewModel.state.observe(viewLifecycleOwner) { if (it is Resource.Success) adapter.submitList(it.data) { show.onChanged(it) } else show.onChanged(it) }
    }
}
