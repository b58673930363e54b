/*
 * A submission's optional id, its description, and an optional attachment list.
 */
package submission

import attachments.AttachmentItem

data class Submission(val submissionId: String?, val description: String, val attachments: List<AttachmentItem>?)
