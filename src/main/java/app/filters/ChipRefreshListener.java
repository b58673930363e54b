/*
 * Routes chip-group checks and pull-to-refresh gestures through one listener class whose two
 * untyped fields are cast per callback, so an instance works only with the callback that matches
 * what it was built with. A checked chip becomes a filter id on the sheet's view model, and a
 * refresh hides the spinner and then runs the stored action.
 */
package app.filters;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.ChipGroup;

import filtermodels.FilterItem;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;


/**
 * Serves two roles, and the meaning of first and second depends on which callback runs:
 * FiltersBottomSheet and FilterItem[] for chip changes, SwipeRefreshLayout and Function0 for refresh.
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
        Intrinsics.checkNotNullParameter(filtersBottomSheet, "this$0");
        Intrinsics.checkNotNullParameter(filters, "$filters");
        Intrinsics.checkNotNullParameter(group, "group");
        // Only the first checked id is read, and an empty list leaves the view model unchanged
        // rather than clearing it.
        Integer num = list.isEmpty() ? null : (Integer) list.get(0);
        if (num != null) {
            int intValue = num.intValue();
            if (intValue > -1) {
                FiltersViewModel viewModel = filtersBottomSheet.getViewModel();
                // The chip's position among the group's children indexes the filters array, so
                // chips must be added in the same order as the filters: the third chip (index 2)
                // yields filters[2].id.
                long filterId = filters[group.indexOfChild(group.findViewById(intValue))].id;
                viewModel.selectedFilterId.setValue(filterId);
            } else {
                filtersBottomSheet.getViewModel().selectedFilterId.setValue(null);
            }
        }
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        SwipeRefreshLayout view = (SwipeRefreshLayout) this.first;
        Function0<?> function = (Function0<?>) this.second;
        Intrinsics.checkNotNullParameter(view, "$view");
        Intrinsics.checkNotNullParameter(function, "$function");
        view.setRefreshing(false);
        function.invoke();
    }
}
