package app.filters;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;

import filtermodels.FilterItem;

import gn.k_2;

import java.util.List;

import vm.p_2;

/**
 * Serves two roles, and the meaning of first and second depends on which callback runs:
 * FiltersBottomSheet and FilterItem[] for chip changes, SwipeRefreshLayout and fn.a_2 for refresh.
 */
public final class ChipRefreshListener implements ChipGroup.OnCheckedStateChangeListener, SwipeRefreshLayout.OnRefreshListener {

    public final Object first;

    public final Object second;

    public ChipRefreshListener(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override // com.google.android.material.chip.ChipGroup.OnCheckedStateChangeListener
    public void onCheckedChanged(ChipGroup group, List list) {
        FiltersBottomSheet filtersBottomSheet = (FiltersBottomSheet) this.first;
        FilterItem[] filters = (FilterItem[]) this.second;
        int sheetInit = FiltersBottomSheet.$r8$clinit;
        k_2.e(filtersBottomSheet, "this$0");
        k_2.e(filters, "$filters");
        k_2.e(group, "group");
        Integer num = (Integer) p_2.n0(list);
        // A null result leaves the selected filter unchanged.
        if (num != null) {
            int intValue = num.intValue();
            if (intValue > -1) {
                FiltersViewModel viewModel = filtersBottomSheet.getViewModel();
                // The checked chip's child index picks the filter, so chips must sit in the same
                // order as filters and the group must hold no other children.
                long filterId = filters[group.indexOfChild(group.findViewById(intValue))].id;
                viewModel.selectedFilterId.l(filterId);
            } else {
                filtersBottomSheet.getViewModel().selectedFilterId.l(null);
            }
        }
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        SwipeRefreshLayout view = (SwipeRefreshLayout) this.first;
        fn.a_2 function = (fn.a_2) this.second;
        k_2.e(view, "$view");
        k_2.e(function, "$function");
        // The spinner is stopped before the callback, so any later loading indicator is left to
        // the callback.
        view.setRefreshing(false);
        function.b();
    }
}
