package mapping

/** A status held as its raw number: 0 is none, n is the status of ordinal n - 1. */
object StatusMapper {
    @JvmStatic
    fun requireValid(status: Int) {
        if (status == 0) throw NullPointerException("status is null")
    }

    @JvmStatic
    fun ordinal(status: Int): Int {
        requireValid(status)
        return status - 1
    }

    /** Whether the raw assessment status is graded (the fourth status). */
    @JvmStatic
    fun isGraded(status: Int): Boolean = status == 4
}
