/*
 * Lists attachment items as padded text rows, and previews one item's name and URL. A row tap
 * reports only the row's adapter position to the caller, who must map it back to an item. The
 * preview screen picks its item from an argument array by index.
 */
package attachments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

class AttachmentAdapter(private val onClick: (Int) -> Unit) : ListAdapter<AttachmentItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<AttachmentItem>() {
    /**
     * Data-class equality over all four fields: a renamed item counts as a different item, so it
     * is removed and inserted rather than updated in place.
     */
    override fun areItemsTheSame(a: AttachmentItem, b: AttachmentItem) = a == b
    override fun areContentsTheSame(a: AttachmentItem, b: AttachmentItem) = a == b
}) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = getItem(position).name
        // The position is read when the click happens, so it follows later moves; it is
        // NO_POSITION (-1) once the row is gone.
        holder.itemView.setOnClickListener { onClick(holder.bindingAdapterPosition) }
    }
}

// Start of attachment_graph: the attachment at "position" of "attachments".
class AttachmentPreviewFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = TextView(requireContext()).apply {
        // A missing array throws through the !!, an out-of-range position throws on indexing, and
        // the element is cast back to AttachmentItem.
        @Suppress("DEPRECATION")
        val item = requireArguments().run { getParcelableArray("attachments")!![getInt("position")] as AttachmentItem }
        text = "${item.name}\n${item.url}"
    }
}
