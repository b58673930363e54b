/*
 * Assembles a ScheduleModel from a RemoteSchedule. Calendar events, courses and assignments come
 * from the b(), a() and c() lists of the entity's a() part, and the profile's bio and name come
 * from its b() part. A null entity or list leaves the matching collection empty and the profile
 * strings blank. Events get start and end date text, and one side may be cut down to its digits.
 * Assignments get month, weekday and day-of-month text parsed from their start date.
 */
package app.schedule.mapper

import assignment.AssignmentModel
import calendar.CalendarEventData
import extensions.DateUtils
import common.DateFormatter
import java.util.Calendar
import java.util.Locale
import scheduledomain.CourseModel
import scheduledomain.ProfileModel
import scheduledomain.ScheduleModel
import scheduleremote.RemoteSchedule
import settings.DateSettings

class ScheduleMapper {

    /**
     * Runs on entity so this is the schedule itself, and the ScheduleModel built at the end is the
     * returned value.
     */
    fun mapToDomain(entity: RemoteSchedule?) = entity.run {
        val events = mutableListOf<CalendarEventData>()
        val localSchedule = this?.a()

        localSchedule?.b()?.forEach {
            // The date format setting is read again for each event and decides which side of the
            // range gets shortened.
            val isMMMFormat = DateSettings.getInstance().dateFormat() == "MMM d yyyy"
            // When both dates share the same month text, only the day digits of one of them are kept
            val startDateStr = if (isMMMFormat) {
                // When the start and end texts have the same letters but are not identical, only
                // the digit characters of the start text are kept, so the shared month letters
                // appear once, on the end date; identical texts stay whole.
                if (DateFormatter.formatDate(it.e(), false, 1).filter(Char::isLetter) == DateFormatter.formatDate(it.d(), false, 1).filter(Char::isLetter) && DateFormatter.formatDate(it.e(), false, 1) != DateFormatter.formatDate(it.d(), false, 1)) {
                    DateFormatter.formatDate(it.d(), false, 1).filter(Char::isDigit)
                } else {
                    DateFormatter.formatDate(it.d(), false, 1)
                }
            } else {
                DateFormatter.formatDate(it.d(), false, 1)
            }

            // Mirror of the start logic: in MMM mode the end stays whole, otherwise the end loses
            // its letters under the same condition.
            val endDateStr = if (isMMMFormat) {
                DateFormatter.formatDate(it.e(), false, 1)
            } else {
                if (DateFormatter.formatDate(it.e(), false, 1).filter(Char::isLetter) == DateFormatter.formatDate(it.d(), false, 1).filter(Char::isLetter) && DateFormatter.formatDate(it.e(), false, 1) != DateFormatter.formatDate(it.d(), false, 1)) {
                    DateFormatter.formatDate(it.e(), false, 1).filter(Char::isDigit)
                } else {
                    DateFormatter.formatDate(it.e(), false, 1)
                }
            }

            // d() feeds both description and the start date, and e() feeds both title and the end
            // date; duration joins their formatTime results as start - end.
            events += CalendarEventData(
                id = DateUtils.orZero(it.f()),
                color = it.i().orEmpty(),
                location = it.j().orEmpty(),
                courseName = it.c().orEmpty(),
                dayOfWeek = DateUtils.orFalse(it.a()),
                title = it.e().orEmpty(),
                description = it.d().orEmpty(),
                eventType = it.g().orEmpty(),
                badgeLabel = it.h().orEmpty(),
                endDate = endDateStr,
                scheduleDate = startDateStr,
                duration = it.d()?.let(DateFormatter::formatTime) + " - " + it.e()?.let(DateFormatter::formatTime),
                assignmentId = DateUtils.orZero(it.b()),
            )
        }

        val courses = mutableListOf<CourseModel>()
        // Course ids default to zero and list fields to empty lists, while every other field
        // defaults to empty text.
        localSchedule?.a()?.forEach {
            courses += CourseModel(
                id = DateUtils.orZero(it.g()),
                color = it.n().orEmpty(),
                archived = it.c().orEmpty(),
                timeZone = it.d().orEmpty(),
                roomName = it.l().orEmpty(),
                roomLocation = it.m().orEmpty(),
                teacherFirstName = it.a().orEmpty(),
                teacherLastName = it.b().orEmpty(),
                teacherEmail = it.e().orEmpty(),
                teacherAvatar = it.i().orEmpty(),
                roomText = it.k().orEmpty(),
                memberCount = it.j() ?: emptyList(),
                roomLimit = it.f() ?: emptyList(),
                roomWebsite = it.h().orEmpty()
            )
        }

        val assignments = mutableListOf<AssignmentModel>()
        localSchedule?.c()?.forEach { data ->
            val assignment = AssignmentModel(
                id = DateUtils.orZero(data.f()),
                resourceUri = data.i().orEmpty(),
                title = data.a().orEmpty(),
                courseId = data.g().orEmpty(),
                pointsPossible = data.e().orEmpty(),
                activityThreadId = data.b().orEmpty(),
                startDate = data.h().orEmpty(),
                event = data.d().orEmpty(),
                assignmentType = data.c().orEmpty()
            )

            // h() is the assignment's start date; if toCalendar gives no calendar, month,
            // dayOfTheWeek and monthDay are left unassigned.
            DateUtils.toCalendar(data.h().orEmpty())?.let { calendar ->
                assignment.month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()).orEmpty()
                assignment.dayOfTheWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()).orEmpty()
                // Day of month as unpadded digits, so day 5 becomes "5".
                assignment.monthDay = calendar.get(Calendar.DAY_OF_MONTH).toString()
            }
            assignments.add(assignment)
        }

        // The profile reads b() of the entity itself, not of localSchedule.
        ScheduleModel(
            calendarEvents = events,
            courses = courses,
            assignments = assignments,
            profileModel = ProfileModel(
                bio = this?.b()?.b().orEmpty(),
                name = this?.b()?.a().orEmpty()
            )
        )
    }
}
