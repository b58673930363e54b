/*
 * A bottom sheet with five room actions: the selected room's streams and classwork routes, a new
 * thread, the rooms menu and the documents screen. ActionsBinding builds the buttons.
 * ActionsFragment pairs them by position with a list of actions on the activity's shared
 * MainViewModel. Each tap runs its action and then dismisses the sheet.
 */
package actions

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.map
import app.filters.FragmentObserver
import app.main.callbacks.MainViewModel
import app.main.callbacks.RoomsDestination
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.materials.documents.ui.DocumentsFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import roomsui.ViewsBinding

class ActionsBinding(context: Context) : ViewsBinding(context) {
    val firstAction = button(R.string.action_streams)
    val secondAction = button(R.string.action_classwork)
    val thirdAction = button(R.string.action_message)
    val fourthAction = button(R.string.action_sections)
    val documentsAction = button(R.string.documents)
}

class ActionsFragment : BottomSheetDialogFragment() {
    lateinit var binding: ActionsBinding
    val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActionsBinding(requireContext())
        val room = mainViewModel.selectedRoomId
        // The room id is read once, when the view is built, so the streams and classwork actions
        // use the room that was selected at that moment.
        val actions = listOf({ mainViewModel.route.value = RoomsDestination.Streams(room) }, { mainViewModel.route.value = RoomsDestination.Classwork(room) },
            mainViewModel::newThread, mainViewModel::openRoomsMenu, { (requireActivity() as MainActivity).showFragment(DocumentsFragment()) })
        // zip pairs buttons and actions by position, so both lists must keep the same order and
        // the same length of five. An extra entry on either side would simply get no pairing.
        binding.run { listOf(firstAction, secondAction, thirdAction, fourthAction, documentsAction) }.zip(actions) { button, action ->
            button.setOnClickListener { action(); dismiss() }
        }
        // FragmentObserver is fed the inverse of MainViewModel.enabled, so it receives true while
        // a screen is busy and false otherwise.
        mainViewModel.enabled.map { !it }.observe(viewLifecycleOwner, FragmentObserver(this, 3))
        return binding.root
    }
}
