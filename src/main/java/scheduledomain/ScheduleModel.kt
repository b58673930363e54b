/*
 * Groups the schedule's calendar events, courses and assignments with the user's profile. A course
 * keeps every field as plain text except its numeric id and its two string lists.
 */
package scheduledomain

import assignment.AssignmentModel
import calendar.CalendarEventData

data class ScheduleModel(
    val calendarEvents: List<CalendarEventData>,
    val courses: List<CourseModel>,
    val assignments: List<AssignmentModel>,
    val profileModel: ProfileModel,
)

data class ProfileModel(val bio: String, val name: String)

data class CourseModel(
    val id: Int, val color: String, val archived: String, val timeZone: String, val roomName: String,
    val roomLocation: String, val teacherFirstName: String, val teacherLastName: String, val teacherEmail: String,
    val teacherAvatar: String, val roomText: String, val memberCount: List<String>, val roomLimit: List<String>,
    val roomWebsite: String,
)
