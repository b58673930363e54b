/*
 * Retrofit endpoints for the main screen. They cover the rooms session status, the unread badge
 * counts and one room's thread state, each as a suspending GET.
 */
package app.main.callbacks

import com.branelor.badges.remote.models.BadgeDTO
import com.google.gson.annotations.SerializedName
import retrofit2.http.GET
import retrofit2.http.Path
import sections.MessagesThreadState

/** The main screen's API calls. */
interface MainApi {
    @GET("api/v1/rooms/status")
    suspend fun roomsStatus(): RoomsStatus

    @GET("api/v1/badges")
    suspend fun badges(): BadgeDTO

    @GET("api/v1/rooms/{roomId}")
    suspend fun room(@Path("roomId") roomId: Long): MessagesThreadState
}

/**
 * The JSON key logged_in maps to loggedIn; available keeps its own name.
 */
data class RoomsStatus(@SerializedName("logged_in") val loggedIn: Boolean, val available: Boolean)
