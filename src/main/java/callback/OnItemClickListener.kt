package callback

import android.view.View

/** A binding's click callback: hands the click to its [listener] with the callback's [sourceId]. */
class OnItemClickListener(private val listener: Listener, private val sourceId: Int) : View.OnClickListener {
    interface Listener {
        fun onItemClick(sourceId: Int, view: View)
    }

    override fun onClick(v: View) = listener.onItemClick(sourceId, v)
}
