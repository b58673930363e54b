/*
 * Connects ClassworkViewModel to a data-bound layout and a ClassworkAdapter. onCreateView inflates
 * the layout and binds the view model to it. onViewCreated then attaches the adapter, swipe
 * refresh, observers and navigation. Only after that does it ask the view model to load the room
 * held by the activity-scoped MainViewModel, so everything is listening when the load starts.
 */
package com.branelor.classwork.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.classwork.databinding.ClassworkListBinding
import app.classwork.databinding.ClassworkListBindingImpl
import app.filters.ChipRefreshListener
import app.main.callbacks.MainViewModel
import app.submitassignment.SubmitAssignmentObserver
import common.NavigableFragment
import kotlinx.coroutines.launch
import viewmodel.ClassworkViewModel

/** The selected room's classwork: its assessments and assignments, reloaded by a swipe. */
class ClassworkListFragment : NavigableFragment() {
    val viewModel: ClassworkViewModel by viewModels()
    private val mainViewModel: MainViewModel by activityViewModels()
    lateinit var binding: ClassworkListBinding
    lateinit var adapter: ClassworkAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ClassworkListBindingImpl.inflate(inflater, container, false)
        // With the view's lifecycle owner set, the layout's LiveData expressions update while the
        // view is started and stop with it.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = ClassworkAdapter(viewModel, viewLifecycleOwner)
        binding.recyclerView.adapter = adapter
        // The listener gets the refresh layout and a lambda, so a swipe ends in
        // viewModel.refresh().
        binding.refreshLayout.setOnRefreshListener(ChipRefreshListener(binding.refreshLayout, { viewModel.refresh() }))
        viewModel.classwork.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 3))
        observeNavigation(viewModel)
        // Assignment rows take the lock state when bound: bind them again when it changes.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.submissionState.collect { adapter.notifyItemRangeChanged(0, adapter.itemCount) } }
        viewModel.load(mainViewModel.selectedRoomId)
    }
}
