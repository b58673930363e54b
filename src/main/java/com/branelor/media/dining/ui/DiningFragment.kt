/*
 * Shows the dining items as newline-joined text under a toolbar whose menu clicks go to a
 * CallbackDispatcher. A non-null error replaces that text, so whichever of the two arrives last is
 * shown. The fragment also follows LiveFeedHub.updates.
 */
package com.branelor.media.dining.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.session.CallbackDispatcher
import app.submitassignment.SubmitAssignmentObserver
import com.branelor.bryantx.R
import dining.DiningViewModel
import livefeed.LiveFeedHub

class DiningFragment : Fragment(R.layout.dining) {
    val viewModel: DiningViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val toolbar = view.findViewById<Toolbar>(R.id.dining_toolbar)
        toolbar.inflateMenu(R.menu.dining_menu)
        toolbar.setOnMenuItemClickListener(CallbackDispatcher(this))
        val itemsText = view.findViewById<TextView>(R.id.dining_items)
        viewModel.shown.observe(viewLifecycleOwner) { itemsText.text = it.joinToString("\n") }
        // A null error leaves the current text, so clearing an error does not bring the list back
        // until shown emits again.
        viewModel.error.observe(viewLifecycleOwner) { if (it != null) itemsText.text = it }
        LiveFeedHub.updates.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 8))
    }
}
