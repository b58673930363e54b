package app.main.callbacks

/** Where a route into the rooms area leads (RouteObserver): a room's streams, classwork or chat, or the rooms home. */
sealed class RoomsDestination(val roomId: Long) {
    class Streams(roomId: Long) : RoomsDestination(roomId)
    class Classwork(roomId: Long) : RoomsDestination(roomId)
    class Chat(roomId: Long, @JvmField val chatThreadId: String?) : RoomsDestination(roomId)
    class Home(roomId: Long) : RoomsDestination(roomId)
}
