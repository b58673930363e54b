/*
 * A column binding holding one text view for the post count.
 */
package streamsbinding

import android.content.Context
import roomsui.ViewsBinding

class StreamsBinding(context: Context) : ViewsBinding(context) {
    val postCount = text()
}
