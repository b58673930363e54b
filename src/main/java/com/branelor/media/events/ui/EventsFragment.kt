/*
 * Shows events in a LiveFeedAdapter, with a single-filter picker on the toolbar. The picker offers
 * the view model's current filter options, or an empty list before they load. The choice is
 * written into viewModel.filter.
 */
package com.branelor.media.events.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.filters.ObserverDispatcher
import app.main.callbacks.UiStateObserver
import app.observers.ValueDispatcher
import com.branelor.bryantx.R
import eventsbinding.EventsBinding
import eventsviewmodel.EventsViewModel
import filterpicker.FilterPickerDialog
import livefeed.LiveFeedAdapter
import livefeed.LiveFeedFilterState

class EventsFragment : Fragment(R.layout.events) {
    val viewModel: EventsViewModel by viewModels()
    lateinit var binding: EventsBinding
    lateinit var adapter: LiveFeedAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = EventsBinding(view)
        binding.toolbar.inflateMenu(R.menu.events_menu)
        binding.toolbar.setOnMenuItemClickListener {
            // A single pick stores its id and name and no pick clears the filter to null, while a
            // multi-selection is ignored.
            val filter = viewModel.filter
            FilterPickerDialog.newInstance(viewModel.filters.value.orEmpty()).apply {
                onSingleSelection = { filter.value = LiveFeedFilterState(it.id, it.name) }
                onNoFilterSelected = { filter.value = null }
                onMultiSelection = {}
            }.show(childFragmentManager, null)
            true
        }
        // A tapped event is offered to the device calendar.
        adapter = LiveFeedAdapter(ValueDispatcher(this, 3)::onChanged)
        binding.eventsList.adapter = adapter
        // The filter and the events are observed only after the adapter is attached to the list.
        viewModel.filter.observe(viewLifecycleOwner, UiStateObserver(this, 5))
        viewModel.events.observe(viewLifecycleOwner, ObserverDispatcher(this, 7))
    }
}
