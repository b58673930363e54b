/*
 * Gson command that stops a badge subscription by id, with type defaulting to "stop".
 */
package com.branelor.badges.remote.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BadgeSubscriptionDisconnectCommand(
    @SerializedName("type")
    val type:String = "stop",
    @SerializedName("id")
    val id:String
)
