/*
 * Lists calendar events as two-line rows holding the title and the formatted start date.
 * LiveFeedAdapter takes its list from a LiveFeedViewModel through submit and forwards row taps to
 * onClick, which does nothing by default. SameDiff treats rows as the same item only when they are
 * equal, so an event with any changed field is handled as a removal plus an insertion, not as an
 * update in place.
 */
package livefeed

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import common.DateFormatter
import eventmodels.CalendarEvent

/** A two-line row: a title and a line under it. */
class RowHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {
    /**
     * Looks both views up on every bind; the platform layout simple_list_item_2 provides text1 and
     * text2.
     */
    fun bind(title: String?, line: String?) {
        itemView.findViewById<TextView>(android.R.id.text1).text = title
        itemView.findViewById<TextView>(android.R.id.text2).text = line
    }
}

class LiveFeedViewModel(@JvmField val items: List<CalendarEvent>)

class LiveFeedAdapter(private val onClick: (CalendarEvent) -> Unit = {}) : ListAdapter<CalendarEvent, RowHolder>(SameDiff()) {
    // ListAdapter computes the diff on a background thread, so the rows change only once it
    // finishes.
    fun submit(feed: LiveFeedViewModel) = submitList(feed.items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RowHolder(parent)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val event = getItem(position)
        holder.bind(event.title, DateFormatter.formatDate(event.startDate, true))
        holder.itemView.setOnClickListener { onClick(event) }
    }

}

/** Rows are the same item when their values are equal. */
class SameDiff<T : Any> : DiffUtil.ItemCallback<T>() {
    override fun areItemsTheSame(a: T, b: T) = a == b
    override fun areContentsTheSame(a: T, b: T) = a == b
}
