/*
 * A binding built from views, whose one text view shows the dialog's message.
 */
package dialogsbinding

import android.content.Context
import roomsui.ViewsBinding

class MessageDialogBinding(context: Context) : ViewsBinding(context) {
    @JvmField val messageText = text()
}
