/*
 * Supports the staff detail sheet: arguments read from a bundle, a view model holding the member
 * and its contact rows, and an adapter drawing each row as two lines. Rows are the map's entries
 * sorted by label resource id, so their order follows resource ids, not insertion. The call row
 * only stores its number in phoneToDial for an observer to act on.
 */
package staffdetail

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import androidx.recyclerview.widget.RecyclerView
import com.branelor.bryantx.R
import staff.Staff

class StaffDetailBottomSheetArgs(val position: Int, val member: Staff?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = StaffDetailBottomSheetArgs(bundle.getInt("position"), bundle.getSerializable("member") as Staff?)
    }
}

class StaffDetailViewModel : ViewModel() {
    val pos = MutableLiveData<Int>()
    val member = MutableLiveData<Staff?>()
    val contactInfos = MutableLiveData<HashMap<Int, String>>()
    val phoneToDial = MutableLiveData<String?>()

    fun dial() {
        // Resets the pending number to null; observers of phoneToDial receive that null.
        phoneToDial.value = null
    }
}

/** Rows (label string id, value): call asks to dial, website and e-mail open their apps. */
class StaffDetailAdapter(private val viewModel: StaffDetailViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shows no rows until contactInfos is set.
     */
    override fun getItemCount() = viewModel.contactInfos.value?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (label, value) = viewModel.contactInfos.value!!.entries.sortedBy { it.key }[position]
        // label is a string resource id, so this resolves it to text.
        holder.itemView.findViewById<TextView>(android.R.id.text1).setText(label)
        holder.itemView.findViewById<TextView>(android.R.id.text2).text = value
        holder.itemView.setOnClickListener {
            when (label) {
                R.string.call -> viewModel.phoneToDial.value = value
                R.string.email -> it.context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$value")))
                else -> it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(value)))
            }
        }
    }
}

class StaffDetailItemDecoration(private val itemCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every row but the last of itemCount gets a gap: with itemCount 3, positions 0 and 1 do
        // and 2 does not; an unplaced view, at position -1, also does.
        if (parent.getChildAdapterPosition(view) < itemCount - 1) outRect.bottom = view.resources.getDimensionPixelSize(R.dimen.item_gap)
    }
}
