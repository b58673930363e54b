/*
 * Binds the filters_dialog_done_button layout, whose root view is itself the button; a tap calls
 * done on the view model.
 */
package filtersbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.filters.FiltersViewModel;

import com.branelor.bryantx.R;

public class FiltersDialogDoneButtonBinding extends PlainBinding {
    private FiltersViewModel viewModel;

    public FiltersDialogDoneButtonBinding(View root) {
        super(root);
        // viewModel is read when clicked, so setViewModel must have run by then or the tap throws
        // NullPointerException.
        root.setOnClickListener(v -> viewModel.done());
    }

    public static FiltersDialogDoneButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FiltersDialogDoneButtonBinding(inflater.inflate(R.layout.filters_dialog_done_button, parent, attach));
    }

    public void setViewModel(FiltersViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
