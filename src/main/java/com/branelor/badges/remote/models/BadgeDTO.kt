/*
 * Holds the three badge counts that Gson reads from the JSON keys classwork, stream and messages.
 */
package com.branelor.badges.remote.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BadgeDTO (
    @SerializedName("classwork")
    val classwork:Int,
    @SerializedName("stream")
    val stream:Int,
    @SerializedName("messages")
    val messages: Int

)
