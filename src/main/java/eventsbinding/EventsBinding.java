/*
 * Holds the events screen's toolbar and events list, looked up by id once in the constructor; an
 * id missing from the layout leaves that field null.
 */
package eventsbinding;

import android.view.View;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.branelor.bryantx.R;
import filtersbinding.PlainBinding;

public class EventsBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final RecyclerView eventsList;

    public EventsBinding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.toolbar);
        eventsList = root.findViewById(R.id.eventsList);
    }
}
