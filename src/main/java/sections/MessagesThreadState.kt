package sections

import com.google.gson.annotations.SerializedName

/** The selected room as the main toolbar shows it. */
data class MessagesThreadState(
    @JvmField @SerializedName("id") val roomId: Long,
    @JvmField @SerializedName("organization_alias") val organizationAlias: String?,
)
