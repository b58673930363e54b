package app.main.callbacks

/** Where a route into the rooms leads (RouteObserver). */
sealed class RoomsDestination(val roomId: Long) {
    class Streams(roomId: Long) : RoomsDestination(roomId)
    class Classwork(roomId: Long) : RoomsDestination(roomId)
    class Chat(roomId: Long, @JvmField val chatThreadId: String?) : RoomsDestination(roomId)
    class Home(roomId: Long) : RoomsDestination(roomId)
}
