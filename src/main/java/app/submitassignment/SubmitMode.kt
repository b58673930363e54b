/*
 * Selects which of three submission flows applies; declaration order fixes each constant's
 * ordinal.
 */
package app.submitassignment

enum class SubmitMode {
    Submit,
    Resubmit,
    MarkAsDone,
}
