/*
 * Loads the feed's filters when created, and the feed for a filter id, through a Retrofit API.
 * Each loaded list replaces updates, and its entries are then set one by one on
 * LiveFeedHub.updates, so the hub ends on the last one. Any failure is turned into the error
 * message.
 */
package com.branelor.app.live_feed.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import feedfilter.FilterSelection
import filtermodels.FilterOption
import kotlinx.coroutines.launch
import livefeed.LiveFeedHub
import livefeed.LiveFeedUpdate
import network.ApiClient
import retrofit2.http.GET
import retrofit2.http.Query

interface LiveFeedApi {
    @GET("live_feed")
    suspend fun feed(@Query("filter_id") filterId: Long?): List<LiveFeedUpdate>

    @GET("live_feed/filters")
    suspend fun filters(): List<FilterOption>
}

// The feed's filters and updates (handed on to LiveFeedHub).
class LiveFeedViewModel : ViewModel() {
    private val api = ApiClient.create(LiveFeedApi::class.java)
    @JvmField val filterSelection = FilterSelection { id -> call { api.feed(id).also { updates.value = it }.forEach { LiveFeedHub.updates.value = it } } }
    val filters = MutableLiveData<List<FilterOption>>()
    val selectedFilter = MutableLiveData<FilterOption?>(null)
    val updates = MutableLiveData<List<LiveFeedUpdate>>()
    val error = MutableLiveData<String?>()

    init {
        call { filters.value = api.filters() }
    }

    private fun call(block: suspend () -> Unit) {
        // Every throwable from the block is caught here, and error gets its message, which may
        // itself be null.
        viewModelScope.launch { runCatching { block() }.onFailure { error.value = it.message } }
    }
}
