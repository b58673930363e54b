/*
 * Builds the message thread screen in code, without a layout file. Each property creates its view
 * through ViewsBinding's button and add helpers, or recycler for the recipients list. Properties
 * initialize in declaration order, so the helpers are called in the order the views are listed
 * here. The recipients chip group and input and the sender box are fields that Java can reach
 * directly.
 */
package messagesbinding

import android.content.Context
import android.widget.EditText
import android.widget.LinearLayout
import com.branelor.bryantx.R
import com.branelor.rooms.message_thread.ui.sender_box.SenderCenterBox
import com.google.android.material.chip.ChipGroup
import roomsui.ViewsBinding
import roomsui.recycler

class MessagesThreadBinding(context: Context) : ViewsBinding(context) {
    val reportButton = button(R.string.thread_report)
    val membersButton = button(R.string.thread_members)
    val attachmentsButton = button(R.string.thread_files)
    @JvmField val recipientsChipGroup = add(ChipGroup(context))
    @JvmField val recipientsInput = add(EditText(context).apply { setHint(R.string.thread_to) })
    val recipientsList = add(recycler(context))
    val messages = add(LinearLayout(context).apply { orientation = LinearLayout.VERTICAL })
    @JvmField val senderBox = add(SenderCenterBox(context))
    val attachButton = button(R.string.attach)
    val messageInput = add(EditText(context))
    val sendButton = button(R.string.thread_send)
}
