/*
 * Binds one filters_dialog_item, whose root is a Chip; name reads and writes the chip's text.
 */
package filtersbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.bryantx.R;
import com.google.android.material.chip.Chip;

public class FiltersDialogItemBinding extends PlainBinding {
    public FiltersDialogItemBinding(View root) {
        super(root);
    }

    public static FiltersDialogItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new FiltersDialogItemBinding(inflater.inflate(R.layout.filters_dialog_item, parent, attach));
    }

    public String getName() {
        // Casts the root, so a layout whose root is not a Chip throws ClassCastException; the text
        // is copied into a String.
        return ((Chip) getRoot()).getText().toString();
    }

    public void setName(String name) {
        ((Chip) getRoot()).setText(name);
    }
}
