/*
 * Shows the media notifications in a list. NotificationsViewModel fetches them when created and on
 * each refresh(). A failed fetch keeps the last good list. The fragment submits each list to a
 * NotificationsAdapter and also follows LiveFeedHub.updates.
 */
package com.branelor.media.notifications.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.submitassignment.SubmitAssignmentObserver
import com.branelor.media.MediaItem
import com.branelor.media.NotificationsAdapter
import com.branelor.media.mediaApi
import kotlinx.coroutines.launch
import livefeed.LiveFeedHub

class NotificationsViewModel : ViewModel() {
    val notifications = MutableLiveData<List<MediaItem>>()

    init {
        refresh()
    }

    fun refresh() {
        // Each call launches its own request, so overlapping refreshes publish in the order they
        // finish.
        viewModelScope.launch { runCatching { mediaApi().notifications() }.onSuccess { notifications.value = it } }
    }
}

class NotificationsFragment : Fragment() {
    val viewModel: NotificationsViewModel by viewModels()
    /**
     * The adapter is a fragment field, so it outlives a destroyed view and still holds its list
     * for the next one.
     */
    private val list = NotificationsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context); adapter = list }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.notifications.observe(viewLifecycleOwner) { list.submitList(it) }
        LiveFeedHub.updates.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 11))
    }
}
