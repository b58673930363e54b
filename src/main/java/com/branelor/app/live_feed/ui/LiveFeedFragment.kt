/*
 * Shows the live feed as one text row per update and opens that update's section on tap. Each
 * emission of the view model's updates rebuilds the rows, errors appear as snackbars, and the
 * toolbar opens a filter picker or navigates. Opening a section first publishes it to LiveFeedHub,
 * then navigates with page and form ids taken from the update's first item.
 */
package com.branelor.app.live_feed.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.observers.ValueDispatcher
import com.branelor.bryantx.R
import common.showSnackbar
import feedbinding.LiveFeedBinding
import filtermodels.FilterItem
import filterpicker.FilterPickerDialog
import livefeed.LiveFeedHub
import livefeed.LiveFeedSection
import livefeed.LiveFeedSectionType
import livefeed.LiveFeedUpdate

class LiveFeedFragment : Fragment() {
    val viewModel: LiveFeedViewModel by viewModels()
    private lateinit var binding: LiveFeedBinding

    /**
     * Throws until onCreateView has set the binding.
     */
    fun requireBinding() = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LiveFeedBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.toolbar.inflateMenu(R.menu.live_feed_menu)
        // The other items are the screens of their ids.
        binding.toolbar.setOnMenuItemClickListener { if (it.itemId == R.id.live_feed_filter) showFilters() else findNavController().navigate(it.itemId); true }
        viewModel.updates.observe(viewLifecycleOwner) { updates ->
            val list = binding.feedList
            // Cleared on every emission so rows from earlier lists don't pile up.
            list.removeAllViews()
            updates.forEach { update ->
                list.addView(TextView(requireContext()).apply {
                    setPadding(32, 24, 32, 24)
                    // Items are cast to Map, so a non-map item throws; a row reads as the source,
                    // a colon and the comma-joined name values, with "null" for a missing name.
                    text = "${update.source}: " + update.items.joinToString { (it as Map<*, *>)["name"].toString() }
                    setOnClickListener { openSection(update) }
                })
            }
        }
        // A null error is skipped.
        viewModel.error.observe(viewLifecycleOwner) { if (it != null) view.showSnackbar(it, true) }
        viewModel.selectedFilter.observe(viewLifecycleOwner, ValueDispatcher(this, 0))
    }

    // Forms take their URL and pages their id from the first item.
    private fun openSection(update: LiveFeedUpdate) {
        // Null when there are no items or the first is not a map; the fallbacks below then apply.
        val first = update.items.firstOrNull() as? Map<*, *>
        // The section is published before navigating; the title falls back to the source's enum
        // name and the url to "".
        LiveFeedHub.sections.value = LiveFeedSection(update.source, first?.get("name")?.toString() ?: update.source.name, first?.get("url")?.toString().orEmpty())
        val destination = when (update.source) {
            LiveFeedSectionType.EVENTS -> R.id.eventsFragment
            LiveFeedSectionType.NEWS -> R.id.newsFragment
            LiveFeedSectionType.ATHLETICS -> R.id.athleticsFragment
            LiveFeedSectionType.DINING -> R.id.diningFragment
            LiveFeedSectionType.NOTIFICATIONS -> R.id.notificationsFragment
            // A numeric form_id opens form details; otherwise the forms list opens.
            LiveFeedSectionType.FORMS -> if (first?.get("form_id") is Number) R.id.formV2DetailsFragment else R.id.formsFragment
            LiveFeedSectionType.PAGES -> R.id.pagesFragment
        }
        findNavController().navigate(destination, Bundle().apply {
            // Both ids are always put, 0 when absent; any Number is accepted and cut to Long.
            putLong("pageId", (first?.get("id") as? Number)?.toLong() ?: 0L)
            putLong("formId", (first?.get("form_id") as? Number)?.toLong() ?: 0L)
        })
    }

    private fun showFilters() {
        val selected = viewModel.selectedFilter
        val options = viewModel.filters.value.orEmpty()
        // The picker sees only id and name; the chosen item is mapped back by id to its full
        // option, or null if none matches.
        FilterPickerDialog.newInstance(options.map { FilterItem(it.id, it.name) }).apply {
            onSingleSelection = { item -> selected.value = options.find { it.id == item.id } }
            onNoFilterSelected = { selected.value = null }
            // Multi-selection does nothing here.
            onMultiSelection = {}
        }.show(childFragmentManager, "FilterPickerDialog")
    }
}
