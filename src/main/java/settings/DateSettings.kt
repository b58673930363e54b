/*
 * Keeps one shared date format and first day of the week. Until init runs, reads return the
 * in-memory values; afterwards they read the "settings" preferences file and fall back to those
 * values when a key is absent. save always updates memory, and the file only once init has run.
 */
package settings

import android.content.Context
import android.content.SharedPreferences

/** The app's own date settings: the user's date format and first day of the week ("sat", "sun", "mon"). */
class DateSettings private constructor() {
    private var prefs: SharedPreferences? = null
    private var dateFormat = "MMM d yyyy"
    private var firstDay = "sun"

    fun dateFormat(): String? = prefs?.getString("date_format", dateFormat) ?: dateFormat

    fun firstDayOfWeek(): String? = prefs?.getString("first_day", firstDay) ?: firstDay

    fun save(dateFormat: String, firstDay: String) {
        this.dateFormat = dateFormat
        this.firstDay = firstDay
        prefs?.edit()?.putString("date_format", dateFormat)?.putString("first_day", firstDay)?.apply()
    }

    companion object {
        private val settings = DateSettings()

        @JvmStatic
        fun getInstance(): DateSettings = settings

        @JvmStatic
        fun init(context: Context) {
            // Uses the application context so the shared instance holds no shorter-lived context.
            settings.prefs = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
        }
    }
}
