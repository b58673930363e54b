/*
 * Mirrors the schedule response with every field nullable, so readers must handle any missing
 * body, list or value. Each class repeats its properties as one-letter accessors in constructor
 * order, so a() returns the first property, b() the second, and so on.
 */
package scheduleremote

/** The schedule as the API sends it (accessors under the names the mapper calls). */
class RemoteSchedule(val schedule: Body?, val profile: Profile?) {
    fun a() = schedule; fun b() = profile

    class Body(val courses: List<Course>?, val events: List<Event>?, val assignments: List<Assignment>?) {
        fun a() = courses; fun b() = events; fun c() = assignments
    }

    class Event(
        val dayOfWeek: Boolean?, val assignmentId: Int?, val courseName: String?,
        val startDate: String?, val endDate: String?, val id: Int?, val eventType: String?,
        val badgeLabel: String?, val color: String?, val location: String?,
    ) {
        /**
         * dayOfWeek is a Boolean here, not a day number.
         */
        fun a() = dayOfWeek; fun b() = assignmentId; fun c() = courseName; fun d() = startDate; fun e() = endDate; fun f() = id; fun g() = eventType; fun h() = badgeLabel; fun i() = color; fun j() = location
    }

    class Course(
        val teacherFirstName: String?, val teacherLastName: String?, val archived: String?,
        val timeZone: String?, val teacherEmail: String?, val roomLimit: List<String>?, val id: Int?,
        val roomWebsite: String?, val teacherAvatar: String?, val memberCount: List<String>?,
        val roomText: String?, val roomName: String?, val roomLocation: String?, val color: String?,
    ) {
        /**
         * This order differs from CourseModel's: a() is teacherFirstName, while CourseModel starts
         * with id, so fields must be paired by name, not by position.
         */
        fun a() = teacherFirstName; fun b() = teacherLastName; fun c() = archived; fun d() = timeZone; fun e() = teacherEmail; fun f() = roomLimit; fun g() = id; fun h() = roomWebsite; fun i() = teacherAvatar; fun j() = memberCount; fun k() = roomText; fun l() = roomName; fun m() = roomLocation; fun n() = color
    }

    class Assignment(
        val title: String?, val activityThreadId: String?, val assignmentType: String?,
        val event: String?, val pointsPossible: String?, val id: Int?, val courseId: String?,
        val startDate: String?, val resourceUri: String?,
    ) {
        fun a() = title; fun b() = activityThreadId; fun c() = assignmentType; fun d() = event; fun e() = pointsPossible; fun f() = id; fun g() = courseId; fun h() = startDate; fun i() = resourceUri
    }

    /**
     * ProfileModel takes bio before name, the reverse of a() as name and b() as bio here.
     */
    class Profile(val name: String?, val bio: String?) {
        fun a() = name; fun b() = bio
    }
}
