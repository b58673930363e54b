/*
 * Two view bindings each look up their child views by id once, in the constructor, from an already
 * inflated root that they also pass on to PlainBinding.
 */
package termsbinding

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import androidx.databinding.DataBindingComponent
import com.branelor.bryantx.R
import filtersbinding.PlainBinding

/** Binding of terms_of_use. */
class TermsOfUseBinding(c: DataBindingComponent?, root: View) : PlainBinding(root) {
    /**
     * Each lookup throws at construction if the root has no view with that id, because the fields
     * are declared non-null.
     */
    @JvmField val webView: WebView = root.findViewById(R.id.webView)
    @JvmField val acceptButton: Button = root.findViewById(R.id.acceptButton)
}

/** Binding of login_fragment. */
class LoginBinding(c: DataBindingComponent?, root: View) : PlainBinding(root) {
    @JvmField val username: EditText = root.findViewById(R.id.username)
    @JvmField val password: EditText = root.findViewById(R.id.password)
    @JvmField val loginButton: Button = root.findViewById(R.id.loginButton)
    @JvmField val termsLink: View = root.findViewById(R.id.termsLink)
}
