/*
 * Finds the staff screen's views and ties the list and the filter menu to StaffViewModel. Every
 * change of items redraws the whole list, and the filter menu writes the chosen department into
 * the view model's filter. Both setViewModel methods need a lifecycle owner set on the binding
 * first.
 */
package staffbinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.branelor.bryantx.R
import filtermodels.FilterItem
import filterpicker.FilterPickerDialog
import filtersbinding.PlainBinding
import staff.StaffViewModel
import staffdetail.StaffDetailViewModel
import stafffilter.StaffFilter

/** Binding of staff_fragment (also imported as StaffFragmentBinding). */
class StaffBinding(c: DataBindingComponent?, root: View) : PlainBinding(root) {
    @JvmField val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val staffList: RecyclerView = root.findViewById(R.id.staffList)
    val loadingView: View = root.findViewById(R.id.loadingView)
    val emptyView: View = root.findViewById(R.id.emptyView)

    fun setViewModel(vm: StaffViewModel) {
        vm.items.observe(lifecycleOwner!!) { staffList.adapter?.notifyDataSetChanged() }
        // The filter picks one of the staff's departments.
        toolbar.menu.findItem(R.id.menu_filter).setOnMenuItemClickListener {
            // Departments keep first-seen order, without nulls or repeats: Math, null, Art, Math
            // gives Math and Art with ids 0 and 1, so ids change whenever the staff list does.
            val departments = vm.staff.value?.data.orEmpty().mapNotNull { it.department }.distinct()
            FilterPickerDialog.newInstance(departments.mapIndexed { i, name -> FilterItem(i.toLong(), name) }).apply {
                onSingleSelection = { vm.filter.value = StaffFilter(it.name) }
                onNoFilterSelected = { vm.filter.value = null }
                onMultiSelection = {}
            }.show(FragmentManager.findFragment<Fragment>(root).childFragmentManager, null)
            true
        }
    }
}

class StaffDetailElementBinding(root: View) : PlainBinding(root) {
    val contactList = root as RecyclerView

    fun setViewModel(vm: StaffDetailViewModel) = vm.contactInfos.observe(lifecycleOwner!!) { contactList.adapter?.notifyDataSetChanged() }

    companion object {
        /**
         * With no parent given, layout parameters on the inflated root are not applied.
         */
        fun inflate(inflater: LayoutInflater) = StaffDetailElementBinding(inflater.inflate(R.layout.staff_detail_element, null))
    }
}
