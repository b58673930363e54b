package threadmodels

/** A thread's live event; status 1 is a delivered message, [id] its id. */
data class ThreadEvent(@JvmField val threadId: String?, @JvmField val status: Int, val body: String?, val id: Long = 0)
