package com.branelor.media.athletics.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.filters.ObserverDispatcher
import app.submitassignment.SubmitAssignmentObserver
import athletics.AthleticsViewModel
import com.branelor.bryantx.R
import athleticsbinding.AthleticsBinding
import common.Resource
import livefeed.LiveFeedAdapter
import livefeed.LiveFeedHub

class AthleticsFragment : Fragment(R.layout.athletics) {
    val viewModel: AthleticsViewModel by viewModels()
    lateinit var binding: AthleticsBinding
    val adapter = LiveFeedAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding = AthleticsBinding(view)
        binding.athleticsList.adapter = adapter
        LiveFeedHub.sectionFilters.observe(viewLifecycleOwner, ObserverDispatcher(this, 6))
        val show = SubmitAssignmentObserver(this, 7)
        // The state is shown once the adapter holds its list.
        viewModel.state.observe(viewLifecycleOwner) { if (it is Resource.Success) adapter.submitList(it.data) { show.onChanged(it) } else show.onChanged(it) }
    }
}
