package threadmodels

/** A thread's live event; status 1 is a delivered message. */
data class ThreadEvent(@JvmField val threadId: String?, @JvmField val status: Int, val body: String?)
