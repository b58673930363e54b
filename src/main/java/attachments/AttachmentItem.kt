/*
 * Lists the attachment kinds and makes an attachment item parcelable. Its four strings are written
 * in field order and read back in that same order, so the write and read lists must change
 * together.
 */
package attachments

import android.os.Parcel
import android.os.Parcelable

enum class AttachmentType { FILE, IMAGE, LINK }

data class AttachmentItem(val id: String, val name: String, val url: String, val type: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = listOf(id, name, url, type).forEach(dest::writeString)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AttachmentItem> {
            // Each readString is asserted non-null, so a parcel holding a null string throws here.
            override fun createFromParcel(p: Parcel) = AttachmentItem(p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<AttachmentItem>(size)
        }
    }
}
