/*
 * Holds the main screen's state: whether the user and the rooms session are signed in, unread
 * counts, the selected room, and routes and navigation requests that screens observe as LiveData.
 * At creation it registers a listener on the session preferences and launches load. When signed
 * in, load connects the socket and fetches the rooms status and badges, setting startup between
 * the two. Later sign-ins and sign-outs arrive through the listener, which opens or closes the
 * socket. onCleared removes the listener and closes the socket.
 */
package app.main.callbacks

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.session.SessionRepository
import app.socket.SocketConnection
import app.socket.SocketListener
import app.socket.SocketParams
import badges.UnreadCount
import base.LiveEvent
import com.branelor.badges.remote.models.BadgeDTO
import com.branelor.badges.remote.models.BadgeSubscriptionDisconnectCommand
import com.branelor.badges.remote.models.BadgeSubscriptionModel
import com.branelor.badges.remote.models.SubscriptionHeaderDTO
import com.branelor.bryantx.R
import com.google.gson.Gson
import common.Event
import common.Resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import navigation.NavigationEvent
import network.ApiClient
import okhttp3.HttpUrl.Companion.toHttpUrl
import sections.MessagesThreadState
import threadmodels.ThreadEvent

/** The main screen's state: session, rooms, badges and the launch's notification. */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    val session = SessionRepository(application)
    private val api = ApiClient.create(MainApi::class.java)

    /**
     * Seeded from the stored user_id, so a user already kept in preferences counts as signed in
     * before any network call.
     */
    @JvmField val isLoggedIn = MutableLiveData(!session.preferences.getString("user_id", null).isNullOrEmpty())
    @JvmField val isRoomsLoggedIn = MutableLiveData(false)
    @JvmField val roomsAvailability = MutableLiveData<Resource<Boolean>>()
    @JvmField val showRoomsBadge = MutableLiveData(false)
    /** False while a screen (documents) is busy: the screens' actions wait. */
    @JvmField val enabled = MutableLiveData(true)
    @JvmField val isVisible = MutableLiveData(false)
    @JvmField var openNotificationsSection = 0L
    @JvmField var content = ""
    @JvmField var contentType = ""

    val startup = MutableLiveData<Boolean>()
    val message = MutableLiveData<Int>()
    val unreadCount = MutableLiveData<UnreadCount>()
    val roomState = MutableLiveData<MessagesThreadState>()
    val route = MutableLiveData<RoomsDestination>()
    val mainMode = MutableLiveData<Boolean>()
    val home = MutableLiveData<Event<Int>>()
    val roomsMenu = MutableLiveData<Event<Unit>>()
    val newThreadRequest = MutableLiveData<Event<Unit>>()
    val navigationEvent = MutableLiveData<NavigationEvent>()
    /**
     * Stays 0 until selectRoom is called. Routes and loadRoom read it.
     */
    var selectedRoomId = 0L
        private set
    /** The socket while signed in: badges, and the thread screens that hold it too. */
    var socket: SocketConnection? = null
        private set
    /**
     * Filled by connect with every socket message whose identifier is not badges.
     */
    val threadEvents = LiveEvent<ThreadEvent>()
    private val gson = Gson()

    /** Follows sign-in and sign-out by any screen (they share the session's preferences). */
    private val sessionListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
        // A cleared file (sign-out) is reported with a null key.
        if (key != null && key != "user_id") return@OnSharedPreferenceChangeListener
        // After a clear, user_id reads as null, so a cleared file always takes the sign-out branch
        // below.
        isLoggedIn.value = !prefs.getString("user_id", null).isNullOrEmpty()
        // Sign-out closes the socket, returns to main mode and posts home. With isLoggedIn now
        // false, home points at the login screen.
        if (isLoggedIn.value != true) return@OnSharedPreferenceChangeListener run { disconnect(); setMainMode(true); showHome() }
        // connect returns early when a socket is already held, so repeated user_id writes keep a
        // single socket. Rooms and badges still reload on every write.
        connect()
        viewModelScope.launch { loadRooms(); loadBadges() }
    }

    init {
        // The listener lives in a field because SharedPreferences keeps registered listeners only
        // weakly.
        session.preferences.registerOnSharedPreferenceChangeListener(sessionListener)
        viewModelScope.launch { load() }
    }

    override fun onCleared() {
        session.preferences.unregisterOnSharedPreferenceChangeListener(sessionListener)
        disconnect()
    }

    /** Opens the socket: badges set unreadCount, thread messages go to threadEvents. */
    private fun connect() {
        if (socket != null) return
        val params = SocketParams(ApiClient.baseUrl, ApiClient.client)
        // The subscribe header carries the base URL's host and the stored access token, or an
        // empty string when there is none.
        val header = SubscriptionHeaderDTO(params.url.toHttpUrl().host, session.preferences.getString("access_token", null).orEmpty())
        val subscribe = gson.toJson(mapOf("command" to "subscribe", "identifier" to BADGES, "header" to header))
        // The socket listener runs on its own IO scope rather than viewModelScope, and it is given
        // the badges subscribe message in its list.
        val connection = SocketConnection(SocketListener(CoroutineScope(Dispatchers.IO), listOf(subscribe), params.client, params.url))
        socket = connection
        viewModelScope.launch {
            // The loop lasts until the events channel ends. Events that carry no message, such as
            // errors, are skipped.
            for (event in connection.events) {
                val message = event.message ?: continue
                // Badge data is parsed in two steps: first the subscription wrapper, then its data
                // string as a BadgeDTO. The total is classwork plus stream plus messages; for
                // example, 2 + 3 + 1 shows 6.
                if (message.identifier != BADGES) threadEvents.value = gson.fromJson(message.message, ThreadEvent::class.java)
                else gson.fromJson(message.message, BadgeSubscriptionModel::class.java).data?.let { badges ->
                    unreadCount.value = gson.fromJson(badges, BadgeDTO::class.java).run { UnreadCount(classwork + stream + messages) }
                }
            }
        }
    }

    private fun disconnect() {
        // Unsubscribes from badges before releasing the socket. Nothing happens when no socket is
        // held.
        socket?.run { send(gson.toJson(BadgeSubscriptionDisconnectCommand(id = BADGES))); release() }
        socket = null
    }

    /** Loads the rooms session, lets startup route, then loads the badges. */
    private suspend fun load() {
        // The signed-in state is read once, so the three steps below agree even if the listener
        // changes isLoggedIn while rooms are loading.
        val signedIn = isLoggedIn.value == true
        if (signedIn) connect()
        if (signedIn) loadRooms()
        // startup is set after the rooms status arrives but before badges, so startup routing can
        // use isRoomsLoggedIn and roomsAvailability without waiting for the badge call.
        startup.value = true
        if (signedIn) loadBadges()
    }

    private suspend fun loadRooms() {
        try {
            val status = api.roomsStatus()
            isRoomsLoggedIn.value = status.loggedIn
            roomsAvailability.value = Resource.Success(status.available)
        } catch (e: Exception) {
            // Any failure, whether network or parsing, leaves rooms unavailable with false as
            // data. The user-facing message is set only while signed in.
            roomsAvailability.value = Resource.Error(e.message, false)
            if (isLoggedIn.value == true) message.value = R.string.rooms_unavailable
        }
    }

    private suspend fun loadBadges() {
        // A failed badge call is ignored, and the previous count stays.
        runCatching { api.badges() }.onSuccess { unreadCount.value = UnreadCount(it.classwork + it.stream + it.messages) }
    }

    fun setMainMode(main: Boolean) {
        mainMode.value = main
        // The rooms badge is shown exactly when main mode is on.
        showRoomsBadge.value = main
    }

    fun showHome() {
        // The home target depends on sign-in: the live feed when signed in, the login screen
        // otherwise.
        home.value = Event(if (isLoggedIn.value == true) R.id.liveFeedFragment else R.id.loginFragment)
    }

    fun showRooms() {
        route.value = RoomsDestination.Home(selectedRoomId)
    }

    fun openNotification() {
        // An unknown or empty contentType falls back to the room's home. Only chat passes content
        // along, as the thread id.
        route.value = when (contentType) {
            "stream" -> RoomsDestination.Streams(openNotificationsSection)
            "classwork" -> RoomsDestination.Classwork(openNotificationsSection)
            "chat" -> RoomsDestination.Chat(openNotificationsSection, content)
            else -> RoomsDestination.Home(openNotificationsSection)
        }
    }

    fun selectRoom(roomId: Long) {
        selectedRoomId = roomId
    }

    fun loadRoom() {
        // The id is captured before launching, so a later selectRoom does not change which room
        // this request loads. A failure keeps the previous roomState and sets the message.
        val roomId = selectedRoomId
        viewModelScope.launch {
            try {
                roomState.value = api.room(roomId)
            } catch (e: Exception) {
                message.value = R.string.rooms_unavailable
            }
        }
    }

    fun openRoomsMenu() {
        roomsMenu.value = Event(Unit)
    }

    fun newThread() {
        newThreadRequest.value = Event(Unit)
    }

    fun navigate(event: NavigationEvent) {
        navigationEvent.value = event
    }
}

/**
 * Serves both as the socket subscription identifier and as the id in the disconnect command, and
 * it tells badge messages apart from thread messages.
 */
private const val BADGES = "badges"
