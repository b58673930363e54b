/*
 * Binds the filters_dialog layout and exposes its chip group. Its clear button forwards to the
 * view model's clear.
 */
package filtersbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.filters.FiltersViewModel;

import com.branelor.bryantx.R;
import com.google.android.material.chip.ChipGroup;

public class FiltersDialogBinding extends PlainBinding {
    public final ChipGroup cgFilters;
    private FiltersViewModel viewModel;

    public FiltersDialogBinding(View root) {
        super(root);
        cgFilters = root.findViewById(R.id.cg_filters);
        // viewModel is read at click time, not here, so setViewModel may run after construction
        // but must run before a tap; a null one throws NullPointerException.
        root.findViewById(R.id.filters_clear).setOnClickListener(v -> viewModel.clear());
    }

    public static FiltersDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FiltersDialogBinding(inflater.inflate(R.layout.filters_dialog, parent, attach));
    }

    public void setViewModel(FiltersViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public FiltersViewModel getViewModel() {
        return viewModel;
    }
}
