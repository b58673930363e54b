/*
 * Parses the server's date strings and formats them for display, resolves theme colour attributes
 * and shows snackbars. The View and SharedPreferences extensions at the end only forward to it.
 * parse tries a fixed list of patterns in order and returns the first strict match. formatDate and
 * formatTime build on parse and return "" wherever it gives null.
 */
package common

import android.content.Context
import android.content.SharedPreferences
import android.util.TypedValue
import android.view.View
import com.google.android.material.snackbar.Snackbar
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The app's date, colour and message helpers (one class for the several names the code uses). */
object DateFormatter {
    /**
     * Tried in this order. A value with seconds but no fraction fails the first pattern and
     * matches the second. parse(String) accepts a match at the start of the text and ignores what
     * follows, so a time in an unlisted form falls through to "yyyy-MM-dd" and loses its time.
     */
    private val parsers = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    @JvmStatic
    fun parse(date: String?): Date? {
        // A null or empty string gives null without trying any pattern.
        if (date.isNullOrEmpty()) return null
        for (pattern in parsers) {
            try {
                // A new formatter for each attempt avoids sharing a SimpleDateFormat, which is not
                // thread-safe. Because isLenient is false, out-of-range fields such as month 13
                // are rejected instead of rolled over.
                return SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(date)
            } catch (_: ParseException) {
            }
        }
        // Reached only when no pattern matched.
        return null
    }

    /** "May 4" (with the year when asked); "" when the date does not parse. */
    @JvmStatic
    fun formatDate(date: String?, withYear: Boolean = false, style: Int = 1): String =
        parse(date)?.let { SimpleDateFormat(if (withYear) "MMM d, yyyy" else "MMM d", Locale.US).format(it) } ?: ""

    /** "9:05 AM"; "" when the date does not parse. */
    @JvmStatic
    fun formatTime(date: String?): String = parse(date)?.let { SimpleDateFormat("h:mm a", Locale.US).format(it) } ?: ""

    /** The colour a theme attribute (R.attr.colorPrimary...) resolves to. */
    @JvmStatic
    fun getThemeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        // With resolveRefs set to true, references are followed to the final value. data holds the
        // colour only when the attribute ends in a colour, and it stays 0 when the attribute does
        // not resolve.
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }

    @JvmStatic
    fun resolveColorAttr(context: Context, attr: Int): Int = getThemeColor(context, attr)

    @JvmStatic
    fun showSnackbar(view: View, message: String, isError: Boolean = false) {
        val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
        // Errors get a fixed red background tint, and other messages keep the default look.
        if (isError) snackbar.setBackgroundTint(0xFFB00020.toInt())
        snackbar.show()
    }

    @JvmStatic
    fun showMessage(view: View, messageRes: Int, isError: Boolean = false) =
        showSnackbar(view, view.context.getString(messageRes), isError)
}

fun View.showSnackbar(message: String, isError: Boolean = false) = DateFormatter.showSnackbar(this, message, isError)

fun View.showSnackbarResource(messageRes: Int, isError: Boolean = false) = DateFormatter.showMessage(this, messageRes, isError)

/**
 * Gives null when the key is absent.
 */
fun SharedPreferences.readString(key: String): String? = getString(key, null)
