/*
 * Exposes a binding's root as a WebView; the cast fails at construction if the root is any other
 * kind of view.
 */
package pagebinding;

import android.view.View;
import android.webkit.WebView;
import filtersbinding.PlainBinding;

public class PagesBinding extends PlainBinding {
    public final WebView webView;

    public PagesBinding(View root) {
        super(root);
        webView = (WebView) root;
    }
}
