/*
 * Declares the media endpoints for Retrofit, plus the item type and adapters that render news and
 * notification rows. Most calls are suspend functions. news returns a Call instead, so a paging
 * data source can run it synchronously. mediaApi() asks ApiClient.create for an implementation on
 * every call.
 */
package com.branelor.media

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.ListAdapter
import com.branelor.media.forms_v2.provider.domain.models.FormV2
import eventmodels.CalendarEvent
import filtermodels.FilterItem
import livefeed.RowHolder
import livefeed.SameDiff
import network.ApiClient
import okhttp3.ResponseBody
import pagemodels.Page
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MediaApi {
    @GET("media/events")
    suspend fun events(@Query("filter_id") filterId: Long?): List<CalendarEvent>

    @GET("media/events/filters")
    suspend fun eventFilters(): List<FilterItem>

    /**
     * Each id in the list becomes its own filter_id parameter; an empty list sends none.
     */
    @GET("media/athletics")
    suspend fun athletics(@Query("filter_id") filterIds: List<Long>): List<CalendarEvent>

    @GET("media/athletics/filters")
    suspend fun athleticsFilters(): List<FilterItem>

    @GET("media/news")
    fun news(@Query("page") page: Int, @Query("per_page") perPage: Int): Call<List<MediaItem>>

    @GET("media/notifications")
    suspend fun notifications(): List<MediaItem>

    @GET("media/pages/{id}")
    suspend fun page(@Path("id") id: Long): Page

    @GET("media/forms_v2/{id}")
    suspend fun formV2(@Path("id") id: Long): FormV2

    /**
     * Returning Response keeps a non-2xx reply from throwing, so callers must check isSuccessful
     * themselves.
     */
    @POST("media/forms_v2/{id}/submissions")
    suspend fun submitFormV2(@Path("id") id: Long): Response<ResponseBody>
}

fun mediaApi(): MediaApi = ApiClient.create(MediaApi::class.java)

/** A news article or a notification. */
data class MediaItem(val title: String = "", val body: String = "")

class NewsAdapter : PagedListAdapter<MediaItem, RowHolder>(SameDiff()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(parent)
    // A position that has not loaded yet yields a null item, which is bound as a null title and
    // body.
    override fun onBindViewHolder(holder: RowHolder, position: Int) = getItem(position).let { holder.bind(it?.title, it?.body) }
}

class NotificationsAdapter : ListAdapter<MediaItem, RowHolder>(SameDiff()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(parent)
    override fun onBindViewHolder(holder: RowHolder, position: Int) = getItem(position).let { holder.bind(it.title, it.body) }
}
