/*
 * Binds the forms screen: the app bar, title, web view and submit button are looked up by id once
 * in the constructor; an id missing from the layout leaves its field null.
 */
package formsbinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import com.branelor.bryantx.R;
import com.google.android.material.appbar.AppBarLayout;
import filtersbinding.PlainBinding;

public class FormsBinding extends PlainBinding {
    public final AppBarLayout appBarLayout;
    public final TextView titleText;
    public final WebView webView;
    public final Button submitButton;

    public FormsBinding(View root) {
        super(root);
        appBarLayout = root.findViewById(R.id.appBarLayout);
        titleText = root.findViewById(R.id.titleText);
        webView = root.findViewById(R.id.webView);
        submitButton = root.findViewById(R.id.submitButton);
    }
}
