/*
 * Loads one page from the media API and shows it. PagesViewModel fetches the page named by the
 * "pageId" saved-state argument once, when the view model is created, and publishes it in page.
 * PagesFragment binds its layout in onViewCreated and, for the view's lifetime, hands each page
 * value to a ValueDispatcher built with the fragment.
 */
package com.branelor.media.pages.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.observers.ValueDispatcher
import com.branelor.bryantx.R
import com.branelor.media.mediaApi
import kotlinx.coroutines.launch
import pagebinding.PagesBinding
import pagemodels.Page

/** The page of the "pageId" argument. */
class PagesViewModel(handle: SavedStateHandle) : ViewModel() {
    val page = MutableLiveData<Page>()

    init {
        // A missing "pageId" asks for page 0. A failed call is dropped, so page keeps no value and
        // its observer is never called.
        viewModelScope.launch { runCatching { mediaApi().page(handle["pageId"] ?: 0L) }.onSuccess { page.value = it } }
    }
}

class PagesFragment : Fragment(R.layout.pages) {
    val viewModel: PagesViewModel by viewModels()
    private lateinit var binding: PagesBinding

    fun requireBinding() = binding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // binding is set here, so requireBinding throws if called before the view exists, because
        // binding is lateinit.
        binding = PagesBinding(view)
        viewModel.page.observe(viewLifecycleOwner, ValueDispatcher(this, 5))
    }
}
