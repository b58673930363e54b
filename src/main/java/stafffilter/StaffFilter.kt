package stafffilter

/** Shows only the staff of one department. */
data class StaffFilter(val department: String)
