/*
 * A bottom sheet for choosing a media source. Choosing files calls onSelectedOption with FILES and
 * then dismisses the sheet; the camera option's clicks go to an ActionClickListener.
 */
package mediasource

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.main.callbacks.ActionClickListener
import com.branelor.bryantx.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MediaSourceDialog : BottomSheetDialogFragment() {
    enum class Option { CAMERA, FILES }

    @JvmField
    var onSelectedOption: @JvmSuppressWildcards (Option) -> Unit = {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.media_source_dialog, container, false).apply {
            findViewById<View>(R.id.cameraOption).setOnClickListener(ActionClickListener(this@MediaSourceDialog, 2))
            findViewById<View>(R.id.filesOption).setOnClickListener {
                onSelectedOption(Option.FILES)
                dismiss()
            }
        }
}
