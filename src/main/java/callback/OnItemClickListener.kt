package callback

import android.view.View

/** Hands a binding's click to [listener] with [sourceId]. */
class OnItemClickListener(private val listener: Listener, private val sourceId: Int) : View.OnClickListener {
    interface Listener {
        fun onItemClick(sourceId: Int, view: View)
    }

    override fun onClick(v: View) = listener.onItemClick(sourceId, v)
}
