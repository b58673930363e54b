/*
 * Builds list rows and simple screens from views made in code. ViewsBinding appends each view it
 * creates to one vertical column that is its root, so views appear in the order they are created.
 * TextListAdapter renders items as TextHolder rows through its label function and compares them
 * with EqualDiff.
 */
package roomsui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.branelor.rooms.message_thread.ui.models.RecipientUI

/** A binding whose views are built in code and stacked in one column. */
open class ViewsBinding(context: Context) : ViewBinding {
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    override fun getRoot(): View = column
    /**
     * Returns the same view, typed, so subclasses keep a reference to each child they add.
     */
    fun <V : View> add(view: V) = view.also(column::addView)
    fun button(text: Int) = add(Button(column.context).apply { setText(text) })
    fun text() = add(TextView(column.context))
}

fun recycler(context: Context, adapter: RecyclerView.Adapter<*>? = null) =
    RecyclerView(context).also { it.layoutManager = LinearLayoutManager(context); it.adapter = adapter }

class EqualDiff<T : Any> : DiffUtil.ItemCallback<T>() {
    /**
     * Both checks use equals, so any changed field makes a row count as removed and inserted, not
     * as changed in place.
     */
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    @Suppress("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}

class TextHolder(parent: ViewGroup) : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 16, 24, 16) }) {
    fun bind(text: String, onClick: () -> Unit) {
        (itemView as TextView).text = text
        // Set again on every bind, so a recycled row reports its current item.
        itemView.setOnClickListener { onClick() }
    }
}

/** One-line rows: each item's label; a tap hands the item to onClick. */
open class TextListAdapter<T : Any>(private val label: (T) -> String, private val onClick: (T) -> Unit = {}) :
    ListAdapter<T, TextHolder>(EqualDiff()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextHolder(parent)
    override fun onBindViewHolder(holder: TextHolder, position: Int) = getItem(position).let { holder.bind(label(it)) { onClick(it) } }
}

class ThreadMembersAdapter : TextListAdapter<RecipientUI>({ it.fullName })
