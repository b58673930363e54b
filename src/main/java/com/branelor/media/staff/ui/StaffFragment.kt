/*
 * Shows a searchable staff list whose toolbar search view is set up only when the search item is
 * first clicked. Each non-blank text change there launches a coroutine that calls the view model's
 * search, after cancelling the previous one. View model LiveData toggles the loading and empty
 * views and, for a chosen e-mail or phone, opens the mail screen or the dialer. The last typed
 * text is kept in the fragment so that reopening search restores it, and a back press collapses an
 * expanded search view first.
 */
package com.branelor.media.staff.ui

import android.graphics.Color
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SearchView.OnQueryTextListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import base.OnBackPressedHandler
import base.safeDial
import base.safeNavigate
import base.visibleIf
import com.branelor.bryantx.R
import kotlinx.coroutines.launch
import staff.StaffAdapter
import staff.StaffItemDecoration
import staff.StaffViewModel
import staffbinding.StaffBinding as StaffFragmentBinding
import kotlinx.coroutines.Job
import app.main.callbacks.UiStateObserver

class StaffFragment : BaseFragment<StaffFragmentBinding>(), OnBackPressedHandler {

    val viewModel: StaffViewModel by viewModels { viewModelFactory() }
    /**
     * Assigned in initAdapter and read in setupViews, so initAdapter must have run before
     * setupViews or the lateinit access throws.
     */
    private lateinit var adapter: StaffAdapter

    /**
     * Both are assigned only when the search menu item is clicked, which is why onBackPressed
     * checks isInitialized before touching them.
     */
    private lateinit var searchView: SearchView
    private lateinit var searchItem: MenuItem
    private var scope: Job? = null

    /**
     * Mirrors the search box text; it outlives the search view and is applied again when search is
     * reopened.
     */
    private var query = ""

    override fun getLayoutId() = R.layout.staff_fragment

    override fun getBaseViewModel() = viewModel

    override fun setupViews() {

        binding.setViewModel(viewModel)

        binding.staffList.adapter = adapter

        binding.staffList.addItemDecoration(StaffItemDecoration())

        binding.toolbar
            .setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_search -> {
                        searchItem = it
                        searchView =
                            (it.actionView as SearchView).apply {
                                findViewById<TextView>(androidx.appcompat.R.id.search_src_text)?.textSize = 16f
                                findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)?.setColorFilter(Color.BLACK)
                                // With a saved query the view is focused and expanded, and
                                // setQuery with submit set to true puts the saved text back into
                                // the box.
                                if (this@StaffFragment.query.isNotEmpty()) {
                                    requestFocus()
                                    searchItem.expandActionView()
                                    it.expandActionView()
                                    setQuery(this@StaffFragment.query, true)
                                }
                                setOnQueryTextListener(object : OnQueryTextListener {
                                    // Submitting is consumed with no extra work; searches are
                                    // started only by text changes.
                                    override fun onQueryTextSubmit(query: String?) = true

                                    override fun onQueryTextChange(newText: String?): Boolean {
                                        this@StaffFragment.query = newText ?: ""

                                        // Null or whitespace-only text cancels a pending search
                                        // and starts none, so clearing the box runs no search.
                                        if (newText == null || newText.isBlank()) {
                                            scope?.cancel()
                                            return true
                                        }
                                        // Cancelling the earlier Job keeps a search that is still
                                        // suspended from running alongside the new one when the
                                        // user types quickly.
                                        scope?.cancel()
                                        scope = lifecycleScope.launch {
                                            newText.let { query ->
                                                viewModel.search(query)
                                            }
                                        }
                                        return true
                                    }
                                })
                            }
                        true
                    }
                    else -> false
                }
            }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            binding.loadingView.visibleIf(it)
        }

        viewModel.isEmpty.observe(viewLifecycleOwner) {
            binding.emptyView.visibleIf(it)
        }

        viewModel.selectedEmail.observe(viewLifecycleOwner){
            // Null values are skipped; the single address is wrapped in a list because the mail
            // destination takes a list of recipients.
            it?.let { email ->
                safeNavigate(StaffFragmentDirections.actionStaffFragmentToMailFragment(arrayListOf(email)))
            }
        }

        viewModel.selectedPhone.observe(viewLifecycleOwner){
            // Null values are skipped; the number and root view are handed to safeDial.
            it?.let { number ->
                safeDial(number, binding.root)
            }
        }

        viewModel.filter.observe(viewLifecycleOwner, UiStateObserver(this, 8))
    }

    override fun initAdapter() {
        adapter = StaffAdapter(viewModel)
    }

    /**
     * If the search view is expanded, the press collapses it and returns false; in every other
     * case, including before search was ever opened, it returns true.
     */
    override fun onBackPressed(): Boolean =
        when {
            ::searchView.isInitialized
            && ::searchItem.isInitialized
            && searchItem.isActionViewExpanded -> {
                searchItem.collapseActionView()
                false
            }
            else -> true
        }
}
