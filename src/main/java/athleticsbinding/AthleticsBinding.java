/*
 * Binds the athletics layout by looking up three views by id in the given root, once, in the
 * constructor. It keeps them in final fields, and PlainBinding gets the same root.
 */
package athleticsbinding;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.branelor.bryantx.R;
import com.google.android.material.appbar.AppBarLayout;
import filtersbinding.PlainBinding;

public class AthleticsBinding extends PlainBinding {
    public final AppBarLayout appBar;
    public final RecyclerView athleticsList;
    public final TextView emptyText;

    public AthleticsBinding(View root) {
        super(root);
        // findViewById returns null when the id is not in this root's layout, so a final field
        // here can still hold null.
        appBar = root.findViewById(R.id.appBar);
        athleticsList = root.findViewById(R.id.athleticsList);
        emptyText = root.findViewById(R.id.emptyText);
    }
}
