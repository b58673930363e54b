/*
 * Holds one calendar event; every field is required, and dates, duration and color stay strings as
 * given.
 */
package calendar

data class CalendarEventData(
    val id: Int, val color: String, val location: String, val courseName: String, val dayOfWeek: Boolean,
    val title: String, val description: String, val eventType: String, val badgeLabel: String,
    val endDate: String, val scheduleDate: String, val duration: String, val assignmentId: Int,
)
