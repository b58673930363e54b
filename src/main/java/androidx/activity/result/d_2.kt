package androidx.activity.result

/** The app's assessment status helper (its shrunk name kept). */
object d_2 {
    /** Whether the raw assessment status is graded (the fourth status). */
    @JvmStatic
    fun a(status: Int): Boolean = status == 4
}
