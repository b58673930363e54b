/*
 * Callback that maps a non-null picked attachment with the view model's attachmentMapper and
 * passes the result to updateAction; a null attachment is ignored.
 */
package app.submitassignment

import com.branelor.app.submit_assignment.SubmitAssignmentFragment
import com.branelor.attachments.provider.domain.Attachment

class AddAttachmentLambda(
    val fragment: SubmitAssignmentFragment,
) : (Attachment?) -> Unit {
    override fun invoke(attachment: Attachment?) {
        if (attachment != null) {
            val viewModel = fragment.viewModel
            viewModel.updateAction(viewModel.attachmentMapper.map(attachment))
        }
    }
}
