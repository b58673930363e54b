/*
 * Shows picked images as a strip of thumbnails and tracks which one is selected.
 * ImageEditorViewModel holds the images, the selected item and a saved flag. The adapter draws
 * each item with show, dims unselected items to half opacity and hands taps to its callback. It
 * reads selected at bind time and does not observe it, so after a selection change the caller must
 * notify the adapter for the highlight to move.
 */
package imageeditor

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

data class ImageItem(val uri: Uri)

fun ImageView.show(image: ImageItem?) =
    setImageBitmap(image?.let { context.contentResolver.openInputStream(it.uri)?.use(BitmapFactory::decodeStream) })

class CropView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    // The bitmap now shown, or null when the drawable is not a BitmapDrawable.
    val croppedImage get() = (drawable as? BitmapDrawable)?.bitmap
}

class ImageEditorViewModel : ViewModel() {
    val images = MutableLiveData<ArrayList<ImageItem>>()
    val selected = MutableLiveData<ImageItem>()
    val saved = MutableLiveData<Boolean>()

    fun select(item: ImageItem) {
        selected.value = item
    }
}

class ImageEditorAdapter(
    private val items: ArrayList<ImageItem>,
    private val viewModel: ImageEditorViewModel,
    private val callback: (ImageItem) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(ImageView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(160, 160) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder.itemView as ImageView).show(item)
        // Compared with data class equality, so another ImageItem with the same Uri also counts as
        // selected.
        holder.itemView.alpha = if (viewModel.selected.value == item) 1f else 0.5f
        holder.itemView.setOnClickListener { callback(item) }
    }
}
