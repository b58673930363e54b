/*
 * Handles a tap on a recipient chip: the chip leaves the thread's chip group, then the recipient
 * is removed from the view model.
 */
package recipients

import android.view.View
import com.branelor.rooms.message_thread.ui.MessagesThreadFragment
import com.branelor.rooms.message_thread.ui.models.RecipientUI
import com.google.android.material.chip.Chip

class RecipientChipListener(private val fragment: MessagesThreadFragment, private val recipient: RecipientUI, private val chip: Chip) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.binding.recipientsChipGroup.removeView(chip)
        fragment.viewModel.removeRecipient(recipient)
    }
}
