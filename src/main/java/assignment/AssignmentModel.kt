/*
 * An assignment's fields, mostly strings. The month, weekday and day-of-month labels start empty
 * and are set after construction.
 */
package assignment

data class AssignmentModel(
    val id: Int, val resourceUri: String, val title: String, val courseId: String, val pointsPossible: String,
    val activityThreadId: String, val startDate: String, val event: String, val assignmentType: String,
) {
    var month: String = ""
    var dayOfTheWeek: String = ""
    var monthDay: String = ""
}
