package submission

/** Whether the room takes submissions: a locked one only shows what was handed in. */
data class SubmissionState(val isLocked: Boolean)
