package extensions

import common.DateFormatter
import java.util.Calendar

/** Null-safe helpers shared by the mappers, bindings and observers (one class for all their names). */
object DateUtils {
    @JvmStatic
    fun orFalse(value: Boolean?): Boolean = value ?: false

    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = orFalse(value)

    @JvmStatic
    fun orZero(value: Int?): Int = value ?: 0

    @JvmStatic
    fun orZero(value: Long?): Long = value ?: 0L

    @JvmStatic
    fun isPositive(value: Int?): Boolean = orZero(value) > 0

    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()

    /** The parsed date as a Calendar, or null when it does not parse. */
    @JvmStatic
    fun toCalendar(date: String): Calendar? = DateFormatter.parse(date)?.let { Calendar.getInstance().apply { time = it } }
}

fun Boolean?.orFalse(): Boolean = DateUtils.orFalse(this)

fun Int?.orZero(): Int = DateUtils.orZero(this)

fun Long?.orZero(): Long = DateUtils.orZero(this)

/** A filter id that names one: -1 (and null) mean none. */
fun Long?.isValidId(): Boolean = this != null && this != -1L
