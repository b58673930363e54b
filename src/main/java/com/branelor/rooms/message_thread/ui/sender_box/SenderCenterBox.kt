/*
 * Shows image thumbnails in a row, and each setImages call replaces all the previous ones.
 */
package com.branelor.rooms.message_thread.ui.sender_box

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout

class SenderCenterBox(context: Context) : LinearLayout(context) {
    fun setImages(images: List<*>) {
        removeAllViews()
        // Each item gets a 96×96 px ImageView. An item that is not a Uri gives an empty image.
        images.forEach { addView(ImageView(context).apply { setImageURI(it as? Uri) }, 96, 96) }
    }
}
