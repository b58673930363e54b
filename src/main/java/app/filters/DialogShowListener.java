/*
 * Once the filters bottom sheet's dialog is shown, adds a done button bound to the sheet's view
 * model to the dialog's coordinator view, then posts follow-up work to run after that button is
 * attached.
 */
package app.filters;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.branelor.bryantx.R;

import filtersbinding.FiltersDialogDoneButtonBinding;

import kotlin.jvm.internal.Intrinsics;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final FiltersBottomSheet filtersBottomSheet;

    public DialogShowListener(Dialog dialog, FiltersBottomSheet filtersBottomSheet) {
        this.dialog = dialog;
        this.filtersBottomSheet = filtersBottomSheet;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        Dialog dialog = this.dialog;
        FiltersBottomSheet filtersBottomSheet = this.filtersBottomSheet;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        Intrinsics.checkNotNullParameter(filtersBottomSheet, "this$0");
        // The view with this id must be a CoordinatorLayout or the cast throws, and it has to
        // exist because the button is added to it below.
        ViewGroup viewGroup = (CoordinatorLayout) dialog.findViewById(R.id.coordinator);
        LayoutInflater inflater = LayoutInflater.from(filtersBottomSheet.requireContext());
        // Inflate the done button into the sheet's coordinator layout
        FiltersDialogDoneButtonBinding doneButtonBinding = FiltersDialogDoneButtonBinding.inflate(inflater, viewGroup, false);
        doneButtonBinding.setViewModel(filtersBottomSheet.getViewModel());
        viewGroup.addView(doneButtonBinding.getRoot());
        // Posting defers the runnable until the button's message queue runs it, after this show
        // callback has returned.
        doneButtonBinding.getRoot().post(new DispatchRunnable(filtersBottomSheet, doneButtonBinding, 0));
    }
}
