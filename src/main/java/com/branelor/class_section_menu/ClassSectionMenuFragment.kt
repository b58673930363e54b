/*
 * Lists the class sections in a bottom sheet and routes the app to the picked section's streams.
 * The sections are fetched each time the view is created. A failed fetch is dropped, leaving
 * sections unset. A row tap writes the item into the fragment's SelectionViewModel. Once its
 * selectedId holds a non-null id, the activity-wide MainViewModel's route becomes
 * RoomsDestination.Streams and the sheet closes.
 */
package com.branelor.class_section_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.filters.FragmentObserver
import app.main.callbacks.MainViewModel
import app.main.callbacks.RoomsDestination
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import network.roomsApi
import roomsui.TextListAdapter
import roomsui.recycler
import selection.SelectionViewModel
import selectionmodels.SelectableItem

class ClassSectionMenuFragment : BottomSheetDialogFragment() {
    val selection: SelectionViewModel by viewModels()
    val mainViewModel: MainViewModel by activityViewModels()
    val sections = MutableLiveData<List<SelectableItem>>()
    val adapter = TextListAdapter<SelectableItem>({ it.name }) { selection.selected.value = it }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        sections.observe(viewLifecycleOwner, FragmentObserver(this, 4))
        selection.selectedId.observe(viewLifecycleOwner) { id ->
            if (id != null) {
                mainViewModel.route.value = RoomsDestination.Streams(id)
                dismiss()
            }
        }
        lifecycleScope.launch { runCatching { roomsApi.sections() }.onSuccess { sections.value = it } }
        return recycler(requireContext(), adapter)
    }
}
