/*
 * Shows the picker's filters as rows of text inside the picker dialog. Its FilterPickerViewModel
 * comes from a store obtained for the parent fragment, so this must be hosted as a child fragment;
 * requireParentFragment throws otherwise. A tap on a row sets selection to a list holding just
 * that item. state is observed with a ValueDispatcher for as long as the view lives.
 */
package filterui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.filters.ViewModelStoreKt
import app.observers.ValueDispatcher
import com.branelor.bryantx.R
import filtermodels.FilterItem
import filterpicker.FilterPickerViewModel

class FilterListFragment : Fragment(R.layout.filter_list) {
    /**
     * Lazy, because the parent fragment is known only once this fragment is attached.
     */
    private val owner = lazy { requireParentFragment() }
    private val viewModel by createViewModelLazy(FilterPickerViewModel::class, { ViewModelStoreKt.getViewModelStore(owner, "owner.viewModelStore") })
    @JvmField val adapter = FilterAdapter { viewModel.selection.value = listOf(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view as RecyclerView).adapter = adapter
        viewModel.state.observe(viewLifecycleOwner, ValueDispatcher(this, 2))
    }
}

class FilterAdapter(private val onClick: (FilterItem) -> Unit) : ListAdapter<FilterItem, RecyclerView.ViewHolder>(Diff) {
    /**
     * Each row is a plain TextView built in code, with 48 px side padding and 32 px top and bottom
     * padding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 32, 48, 32) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder.itemView as TextView).text = item.name
        holder.itemView.setOnClickListener { onClick(item) }
    }

    private object Diff : DiffUtil.ItemCallback<FilterItem>() {
        /**
         * Rows match by id. A matched row whose name changed is redrawn, since data class equality
         * compares both id and name.
         */
        override fun areItemsTheSame(a: FilterItem, b: FilterItem) = a.id == b.id
        override fun areContentsTheSame(a: FilterItem, b: FilterItem) = a == b
    }
}
