package text

import android.widget.TextView

object TextBindingAdapter {
    /** Sets the text only when it changed. */
    @JvmStatic
    fun setText(view: TextView, text: CharSequence?) {
        if ((text ?: "").toString() != view.text.toString()) view.text = text
    }
}
