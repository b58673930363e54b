/*
 * Renders a paged classwork list with two data-bound row layouts, one per ClassworkUiModels
 * subtype. The view type is the layout id itself, so onCreateViewHolder inflates it directly and
 * picks the matching binding class. Each bind hands the row the shared ClassworkViewModel.
 * Assignment rows also take the submission state's value at that moment, so ClassworkListFragment
 * rebinds every row when that state changes.
 */
package com.branelor.classwork.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.classwork.databinding.AssessmentItemBindingImpl
import app.classwork.databinding.AssignmentItemBindingImpl
import com.branelor.bryantx.R
import model.ClassworkUiModels
import model.ClassworkUiModels.AssessmentItem
import model.ClassworkUiModels.AssignmentItem
import viewmodel.ClassworkViewModel

class ClassworkAdapter(private val viewModel: ClassworkViewModel, private val owner: LifecycleOwner) :
    PagedListAdapter<ClassworkUiModels, ClassworkAdapter.Holder>(DIFF) {
    class Holder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A null placeholder is not an AssessmentItem, so a position that has not loaded yet gets the
     * assignment layout.
     */
    override fun getItemViewType(position: Int) = if (getItem(position) is AssessmentItem) R.layout.item_assessment else R.layout.item_assignment

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return Holder(if (viewType == R.layout.item_assessment) AssessmentItemBindingImpl(null, view) else AssignmentItemBindingImpl(null, view))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        when (val item = getItem(position)) {
            is AssessmentItem -> (binding as AssessmentItemBindingImpl).run { setViewModel(viewModel); setAssessment(item) }
            is AssignmentItem -> (binding as AssignmentItemBindingImpl).run {
                setViewModel(viewModel)
                setSubmission(viewModel.submissionState.value)
                setAssignment(item)
            }
            // A placeholder position returns before the lifecycle owner is set or any pending
            // binding runs.
            null -> return
        }
        binding.lifecycleOwner = owner // after the item: a started owner binds at once
        binding.executePendingBindings()
    }

    private companion object DIFF : DiffUtil.ItemCallback<ClassworkUiModels>() {
        /**
         * Both checks use full equality, so DiffUtil treats an item with any changed field as a
         * removal plus an insertion rather than as an update.
         */
        override fun areItemsTheSame(old: ClassworkUiModels, new: ClassworkUiModels) = old == new
        override fun areContentsTheSame(old: ClassworkUiModels, new: ClassworkUiModels) = old == new
    }
}
