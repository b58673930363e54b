/*
 * Gson model of one badge subscription message; all three fields may be null, and the JSON
 * "badges" key fills data.
 */
package com.branelor.badges.remote.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BadgeSubscriptionModel (
    @SerializedName("class_id")
    val classId: String?,
    @SerializedName("badge_type")
    val badgeType: String?,
    @SerializedName("badges")
    val data: String?

)
