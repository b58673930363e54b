/*
 * Callback that turns a non-null link response into a link attachment item and hands it to the
 * fragment's view model; a null link is ignored.
 */
package app.submitassignment

import attachments.AttachmentItem
import attachments.AttachmentType
import com.branelor.app.submit_assignment.SubmitAssignmentFragment
import links.SubmitLinkResponse

class AddLinkLambda(
    val fragment: SubmitAssignmentFragment,
) : (SubmitLinkResponse?) -> Unit {
    override fun invoke(link: SubmitLinkResponse?) {
        if (link != null) {
            val viewModel = fragment.viewModel
            // The URL fills all three leading fields of the item, and the type is stored as the
            // LINK constant's name string.
            viewModel.updateAction(
                AttachmentItem(
                    link.url,
                    link.url,
                    link.url,
                    AttachmentType.LINK.name
                )
            )
        }
    }
}
