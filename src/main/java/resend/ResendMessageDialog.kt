/*
 * Uses one padded text view with the resend label as the whole dialog; taps on it go to an
 * ActionClickListener given this dialog and 3.
 */
package resend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.main.callbacks.ActionClickListener
import com.branelor.bryantx.R

class ResendMessageDialog : DialogFragment() {
    /**
     * Late-initialized: reading it before it is assigned throws.
     */
    lateinit var onResendMessageSelected: () -> Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(requireContext()).apply {
        setPadding(48, 48, 48, 48)
        setText(R.string.thread_resend)
        setOnClickListener(ActionClickListener(this@ResendMessageDialog, 3))
    }
}
