/*
 * Gson model of subscription headers, mapping the JSON key host to header and Authorization to
 * authToken, each with a default.
 */
package com.branelor.badges.remote.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubscriptionHeaderDTO(
    @SerializedName("host")
    val header: String = "YOUR_APPSYNC_API_ID.appsync-api.us-east-2.amazonaws.com",
    @SerializedName("Authorization")
    val authToken: String = ""
)
