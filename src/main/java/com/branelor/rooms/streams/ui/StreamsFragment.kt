/*
 * Shows how many posts the activity's selected room has. On each view creation it counts the posts
 * across the rooms API's pages, wraps the total in PostCountUI and hands it to an observer tied to
 * the view.
 */
package com.branelor.rooms.streams.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.filters.FragmentObserver
import app.main.callbacks.MainViewModel
import kotlinx.coroutines.launch
import network.roomsApi
import posts.PostCountUI
import streamsbinding.StreamsBinding

class StreamsFragment : Fragment() {
    lateinit var binding: StreamsBinding
    val mainViewModel: MainViewModel by activityViewModels()
    val postCount = MutableLiveData<PostCountUI>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = StreamsBinding(requireContext())
        postCount.observe(viewLifecycleOwner, FragmentObserver(this, 7))
        val roomId = mainViewModel.selectedRoomId
        // Counted over the pages, up to the first empty one.
        lifecycleScope.launch {
            // Pages are requested from 1 upward until one comes back empty. For example, sizes 20,
            // 5 and 0 give 25 after three calls. Any failure drops the whole count, and postCount
            // stays unset.
            runCatching { var page = 0; var count = 0; do { val size = roomsApi.posts(roomId, ++page).size; count += size } while (size > 0); count }
                .onSuccess { postCount.value = PostCountUI(it) }
        }
        return binding.root
    }
}
