/*
 * Pages news from the media API into a RecyclerView. NewsDataSource fetches page 1 and then each
 * next page for as long as the last one came back full. NewsViewModel wraps the source in a
 * LivePagedListBuilder, and the fragment hands each PagedList to an observer.
 */
package com.branelor.media.news.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.submitassignment.SubmitAssignmentObserver
import com.branelor.media.MediaItem
import com.branelor.media.NewsAdapter
import com.branelor.media.mediaApi

/**
 * Serves as the API's per_page and as the PagedList page size and initial hint, so one load
 * matches one API page.
 */
private const val PAGE = 20

/** The news, API page 1, 2... while the list asks for more. */
class NewsDataSource : PageKeyedDataSource<Int, MediaItem>() {
    /**
     * Runs the call synchronously; an exception or a null body counts as an empty page.
     */
    private fun load(page: Int) = runCatching { mediaApi().news(page, PAGE).execute().body() }.getOrNull().orEmpty()

    /**
     * A short page ends paging: page 1 with 20 items gives key 2, while page 2 with 7 items gives
     * null. An empty page from a failed request ends it too.
     */
    private fun next(items: List<MediaItem>, page: Int) = if (items.size < PAGE) null else page + 1

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, MediaItem>) =
        load(1).let { callback.onResult(it, null, next(it, 1)) }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, MediaItem>) =
        load(params.key).let { callback.onResult(it, next(it, params.key)) }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, MediaItem>) {}
}

class NewsViewModel : ViewModel() {
    val news = LivePagedListBuilder(object : DataSource.Factory<Int, MediaItem>() {
        override fun create(): DataSource<Int, MediaItem> = NewsDataSource()
    }, PagedList.Config.Builder().setPageSize(PAGE).setInitialLoadSizeHint(PAGE).build()).build()
}

class NewsFragment : Fragment() {
    val viewModel: NewsViewModel by viewModels()
    val newsAdapter = NewsAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply { layoutManager = LinearLayoutManager(context); adapter = newsAdapter }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.news.observe(viewLifecycleOwner, SubmitAssignmentObserver(this, 10))
    }
}
