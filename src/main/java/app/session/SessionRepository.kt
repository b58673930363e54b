/*
 * Keeps the signed-in session in a SharedPreferences file and wires it into ApiClient by
 * installing how the access token is read and refreshed. saveSession holds the ids from a sign-in,
 * and updateTokens then writes the tokens together with that user id and publishes user_id through
 * userId. userId is a LiveData shared by every repository over the same preferences. Login,
 * refresh and subscriptions are delegated to resource classes given this repository. Device
 * records go to the API, and a failure is logged and reported as false.
 */
package app.session

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import auth.AuthTokenMapper
import auth.Session
import auth.Tokens
import com.branelor.auth.provider.repository.models.RecordDeviceBody
import common.Resource
import common.readString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import network.ApiClient
import settings.DateSettings
import timber.log.Timber

/** The signed-in session (tokens and ids kept in preferences) and the school API's session calls. */
class SessionRepository(val preferences: SharedPreferences, val api: AuthApi = ApiClient.create(AuthApi::class.java)) {
    /**
     * The Context form uses the session file and also initialises DateSettings.
     */
    constructor(context: Context) : this(context.getSharedPreferences("session", Context.MODE_PRIVATE)) {
        DateSettings.init(context)
    }

    val mapper = AuthTokenMapper()
    /**
     * There is one LiveData per preferences object, so repositories over the same file see the
     * same user id. The WeakHashMap drops an entry once its preferences object is no longer
     * referenced.
     */
    val userId = users.getOrPut(preferences) { MutableLiveData(preferences.readString("user_id")) }
    /**
     * A stored -1, or no value at all, gives null.
     */
    val clientId: Int? get() = preferences.getInt("client_id", -1).takeIf { it >= 0 }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    init {
        // Each new repository replaces ApiClient's token hooks with ones that read its own
        // preferences. The refresh hook removes the old access token and blocks its thread on
        // refreshToken. Unless the refresh succeeds, it clears the whole file and returns null.
        ApiClient.accessToken = { preferences.readString("access_token") }
        // A refused refresh signs the user out.
        ApiClient.refreshAccessToken = {
            preferences.edit().remove("access_token").commit()
            (runBlocking { refreshToken() } as? Resource.Success)?.data?.tokens?.accessToken ?: null.also { preferences.edit().clear().apply() }
        }
    }

    /**
     * Holds the user id between saveSession and updateTokens. It is null before any saveSession,
     * so tokens alone never set user_id.
     */
    private var signedIn: String? = null

    /** Keeps the ids; the user id is stored with the tokens, so whoever follows sign-in finds a usable session. */
    fun saveSession(session: Session) {
        signedIn = session.userId
        preferences.edit().putInt("client_id", session.clientId).apply()
    }

    fun updateTokens(tokens: Tokens) {
        // Both tokens are always written, but user_id only when saveSession ran earlier on this
        // repository.
        preferences.edit().putString("access_token", tokens.accessToken).putString("refresh_token", tokens.refreshToken)
            .apply { signedIn?.let { putString("user_id", it) } }.apply()
        // postValue lets this run off the main thread. The value is read back from preferences, so
        // it is the stored user_id even when this call wrote none.
        userId.postValue(preferences.readString("user_id"))
    }

    suspend fun login(username: String, password: String) = LoginResource(this, username, password).load()

    suspend fun refreshToken() = RefreshTokenResource(this).load()

    suspend fun subscriptions() = SubscriptionsResource(this).load()

    /**
     * A failed call, a missing body and null content all yield the same error.
     */
    suspend fun termsOfUse(): Resource<String> =
        runCatching { api.getTermsOfUse().body()?.content }.getOrNull()?.let { Resource.Success(it) } ?: Resource.Error("No terms of use")

    fun requestPushToken() = th.a_2.getToken(CallbackDispatcher(this))

    fun registerDeviceToken(userId: String?, token: String) {
        // With no user, nothing is stored or sent.
        if (userId.isNullOrEmpty()) return
        preferences.edit().putString("device_token", token).apply()
        // The record runs on the repository's own IO scope, not the caller's. Its SupervisorJob
        // keeps one failed record from cancelling later ones.
        scope.launch { record(userId, RecordDeviceBody(deviceToken = token)) }
    }

    suspend fun recordDevice(deviceId: String): Boolean {
        // Returns false without any call when no user is stored. The device token sent is null if
        // none was registered.
        val user = preferences.readString("user_id") ?: return false
        return record(user, RecordDeviceBody(deviceId, preferences.readString("device_token")))
    }

    /**
     * A non-success response and any exception (which is logged) both yield false.
     */
    private suspend fun record(userId: String, body: RecordDeviceBody) =
        runCatching { api.recordDevice(userId, body).isSuccessful }.onFailure { Timber.w(it) }.getOrDefault(false)

    companion object {
        private val users = java.util.WeakHashMap<SharedPreferences, MutableLiveData<String?>>()
    }
}
