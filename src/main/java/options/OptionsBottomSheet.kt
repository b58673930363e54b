/*
 * Shows six option buttons stacked in code inside a bottom sheet. A tap on any button sets
 * inProgress to true and then reports the button's index to onOptionSelected, and inProgress is
 * observed for as long as the view lives.
 */
package options

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.main.callbacks.UiStateObserver
import com.branelor.bryantx.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import roomsui.ViewsBinding

class OptionsBinding(context: Context) : ViewsBinding(context) {
    @JvmField val statusText = text()
    @JvmField val confirmButton = button(R.string.option_confirm)
    @JvmField val cancelButton = button(R.string.option_cancel)
    @JvmField val editButton = button(R.string.option_edit)
    @JvmField val deleteButton = button(R.string.option_delete)
    @JvmField val shareButton = button(R.string.option_share)
    @JvmField val moreButton = button(R.string.option_more)
}

class OptionsBottomSheet : BottomSheetDialogFragment() {
    lateinit var binding: OptionsBinding
    var onOptionSelected: (Int) -> Unit = {}
    val inProgress = MutableLiveData<Boolean?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = OptionsBinding(requireContext())
        // The index is the button's place in this list, from confirm at 0 to more at 5, so
        // reordering the list changes what each index means to callers.
        binding.run { listOf(confirmButton, cancelButton, editButton, deleteButton, shareButton, moreButton) }.forEachIndexed { index, button ->
            button.setOnClickListener { inProgress.value = true; onOptionSelected(index) }
        }
        inProgress.observe(viewLifecycleOwner, UiStateObserver(this, 2))
        return binding.root
    }
}
