package model

import attachment.Attachment

/** The rows of the classwork list. Statuses are raw numbers: 0 none, n the status of ordinal n - 1. */
sealed class ClassworkUiModels {
    /** status: 1 not started, 2 in progress, 3 submitted, 4 graded. Counts and points are numbers as text. */
    data class AssessmentItem(
        @JvmField val id: String, @JvmField val title: String, @JvmField val description: String?, @JvmField val statusVisible: Boolean,
        @JvmField val status: Int, @JvmField val dueDate: String?, @JvmField val submittedDate: String?, @JvmField val gradedDate: String?,
        @JvmField val points: String, @JvmField val maxPoints: String, @JvmField val questionCount: String,
    ) : ClassworkUiModels()

    data class AssignmentItem(
        @JvmField val id: String, @JvmField val title: String, @JvmField val description: String?, @JvmField val attachments: List<Attachment>,
        @JvmField val statusVisible: Boolean, @JvmField val points: String, @JvmField val dueDate: String?,
        @JvmField val submissionInfo: SubmissionInfo,
    ) : ClassworkUiModels()

    /** status: the API's submission status, 1 to 4 (1 not submitted, 4 graded). */
    data class SubmissionInfo(@JvmField val status: Int)
}
