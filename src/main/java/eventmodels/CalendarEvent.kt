package eventmodels

/** An event of the school calendar; its dates read "yyyy-MM-dd HH:mm:ss". */
data class CalendarEvent(
    @JvmField val title: String = "",
    @JvmField val location: String = "",
    @JvmField val description: String = "",
    @JvmField val allDay: Boolean = false,
    @JvmField val startDate: String = "",
    @JvmField val endDate: String = "",
)
