/*
 * Binds the live_feed layout. Its toolbar and feed LinearLayout are looked up by id once, when the
 * binding is built.
 */
package feedbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.branelor.bryantx.R;

import filtersbinding.PlainBinding;

public class LiveFeedBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final LinearLayout feedList;

    public LiveFeedBinding(View root) {
        super(root);
        toolbar = root.findViewById(R.id.live_feed_toolbar);
        feedList = root.findViewById(R.id.live_feed_list);
    }

    /**
     * When attach is true, LayoutInflater returns the parent rather than the inflated layout, so
     * the binding's root and its id lookups are the parent's.
     */
    public static LiveFeedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new LiveFeedBinding(inflater.inflate(R.layout.live_feed, parent, attach));
    }
}
