package badges

/** Unread items of the rooms (classwork, stream and messages together). */
data class UnreadCount(@JvmField val count: Int)
