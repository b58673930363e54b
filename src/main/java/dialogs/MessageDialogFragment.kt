/*
 * Shows one message's body in a dialog that back and outside taps cannot cancel. newInstance
 * stores the message id, and the fragment starts the load on first creation.
 * MessageDialogViewModel fetches the body into message and sets result to a string resource for
 * success or failure. The fragment hands result to an ObserverDispatcher.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.filters.ObserverDispatcher
import com.branelor.bryantx.R
import dialogsbinding.MessageDialogBinding
import kotlinx.coroutines.launch
import network.roomsApi

class MessageDialogViewModel : ViewModel() {
    @JvmField val message = MutableLiveData<String?>()
    /** The load's outcome as a message; the dialog can be closed then. */
    val result = MutableLiveData<Int>()

    fun load(id: Long) = viewModelScope.launch {
        // message is set only when the call returns. A thrown call skips it and sets result to the
        // error string instead.
        result.value = runCatching { message.value = roomsApi.message(id)["body"]; R.string.message_loaded }.getOrDefault(R.string.message_load_error)
    }
}

class MessageDialogFragment : DialogFragment() {
    lateinit var binding: MessageDialogBinding
    val viewModel: MessageDialogViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isCancelable = false
        binding = MessageDialogBinding(requireContext())
        viewModel.message.observe(viewLifecycleOwner) { binding.messageText.text = it }
        viewModel.result.observe(viewLifecycleOwner, ObserverDispatcher(this, 2))
        // Skipped after a configuration change, because the retained view model already holds the
        // load. A missing "id" reads as 0.
        if (savedInstanceState == null) viewModel.load(requireArguments().getLong("id"))
        return binding.root
    }

    companion object {
        /**
         * The id travels in the arguments, so it survives the fragment being recreated.
         */
        fun newInstance(messageId: Long) = MessageDialogFragment().apply { arguments = bundleOf("id" to messageId) }
    }
}
