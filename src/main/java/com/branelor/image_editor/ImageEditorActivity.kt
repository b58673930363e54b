/*
 * Shows a set of images, tracks the selected one and opens it in an external editor. The URIs
 * arrive as strings under EXTRA_IMAGES and live in ImageEditorViewModel, so they survive
 * recreation. imageCallback selects an image, and updateUi pushes that selection into
 * currentImage, the crop view and the adapter.
 */
package com.branelor.image_editor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.filters.ObserverDispatcher
import app.submitassignment.SubmitAssignmentObserver
import assignmentbinding.ImageEditorBinding
import com.branelor.bryantx.R
import imageeditor.ImageEditorAdapter
import imageeditor.ImageEditorViewModel
import imageeditor.ImageItem
import imageeditor.show

class ImageEditorActivity : AppCompatActivity() {
    lateinit var binding: ImageEditorBinding
    val viewModel: ImageEditorViewModel by viewModels()
    var imageEditorAdapter: ImageEditorAdapter? = null
    lateinit var resultLauncher: ActivityResultLauncher<Intent>

    @JvmField
    var currentImage: ImageItem? = null
    val imageCallback: (ImageItem) -> Unit = {
        viewModel.select(it)
        updateUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ImageEditorBinding(layoutInflater.inflate(R.layout.image_editor, null))
        setContentView(binding.root)
        // updateUi runs inside also, before saved is assigned, so observers of saved see the
        // refreshed currentImage. Any code other than RESULT_OK, a cancel for instance, stores
        // false and skips the refresh.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.saved.value = (it.resultCode == RESULT_OK).also { saved -> if (saved) updateUi() }
        }
        viewModel.saved.observe(this, ObserverDispatcher(this, 4))
        viewModel.images.observe(this, SubmitAssignmentObserver(this, 5))
        // Only an unseeded view model is filled, so a recreated activity keeps its list. The
        // launching intent must carry EXTRA_IMAGES, or the !! throws.
        if (viewModel.images.value == null) {
            viewModel.images.value = intent.getStringArrayListExtra(EXTRA_IMAGES)!!.mapTo(ArrayList()) { ImageItem(Uri.parse(it)) }
        }
        binding.editButton.setOnClickListener { resultLauncher.launch(createEditIntent(currentImage)) }
    }

    fun createEditIntent(image: ImageItem?): Intent = Intent(Intent.ACTION_EDIT).setDataAndType(image?.uri, "image/*")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

    fun updateUi() {
        currentImage = viewModel.selected.value
        binding.cropView.show(currentImage)
        imageEditorAdapter?.notifyDataSetChanged()
    }

    companion object {
        const val EXTRA_IMAGES = "images"
    }
}
