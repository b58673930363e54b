/*
 * Routes LiveData changes for several unrelated screens through one Observer class, switching on
 * an integer kind fixed at construction. Each branch casts target to one fragment, activity or
 * view model and value to the type that branch expects, then updates views, adapters, LiveData or
 * navigation. The observer keeps no state of its own; branches write only into their targets, such
 * as the attachment position reset or the filtered recipients. Kinds 0 to 12 have their own
 * branch, and every other value falls through to report-message handling.
 */
package app.submitassignment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import com.branelor.app.submit_assignment.SubmitAssignmentFragment
import com.branelor.app.submit_assignment.ViewAssignmentFragment
import com.branelor.auth.login.ui.LoginFragment
import com.branelor.bryantx.R
import com.branelor.classwork.ui.ClassworkListFragment
import com.branelor.image_editor.ImageEditorActivity
import com.branelor.materials.documents.ui.DocumentsFragment
import com.branelor.media.athletics.ui.AthleticsFragment
import com.branelor.media.dining.ui.DiningFragment
import com.branelor.media.news.ui.NewsFragment
import com.branelor.media.notifications.ui.NotificationsFragment
import com.branelor.rooms.message_thread.ui.ReportMessageFragment
import common.NavigableFragment
import common.NavigationAction
import common.showSnackbar
import common.showSnackbarResource
import content.ContentViewModel
import imageeditor.ImageEditorAdapter
import imageeditor.ImageItem
import java.util.Locale
import livefeed.LiveFeedSource
import livefeed.LiveFeedUpdate
import common.Event
import common.Resource as ResultState
import thread.ReportMessageFragmentDirections
import thread.ThreadViewModel
import timber.log.Timber

// Observer shared by several screens; [kind] selects the handler and [target] is the screen or view model it acts on.
@Suppress("UNCHECKED_CAST")
class SubmitAssignmentObserver(
    val target: Any,
    val kind: Int,
) : Observer<Any?> {
    /**
     * Target and value are cast to fixed types per kind, so each kind must be paired with the
     * matching screen and LiveData, or the first change throws ClassCastException.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val fragment = target as SubmitAssignmentFragment
                // -1 means no attachment is selected and is skipped; other positions open the
                // attachment graph with the attachments array.
                val position = value as Int?
                if (position == null || position != -1) {
                    val navController = Navigation.findNavController(fragment.binding.root)
                    val attachments = fragment.viewModel.attachments.value ?: emptyList()
                    val bundle = Bundle()
                    bundle.putParcelableArray("attachments", attachments.toTypedArray())
                    bundle.putInt("position", position!!)
                    navController.navigate(R.id.attachment_graph, bundle, null, null)
                    // Setting the position back to -1 means that value is skipped by the check
                    // above when it arrives; for example position 2 opens the graph once and a
                    // following -1 does nothing.
                    fragment.viewModel.setAttachmentPosition(-1)
                }
            }
            1 -> {
                val fragment = target as ViewAssignmentFragment
                fragment.binding.root.showSnackbarResource(value as Int, true)
            }
            2 -> {
                val fragment = target as LoginFragment
                fragment.binding.root.showSnackbar(value as String, true)
            }
            3 -> {
                // Kinds 3 and 10 pass a paged list, possibly null, to the screen's adapter, whose
                // item type is cast to Any.
                val fragment = target as ClassworkListFragment
                (fragment.adapter as PagedListAdapter<Any, *>).submitList(value as PagedList<Any>?)
            }
            4 -> {
                val fragment = target as NavigableFragment
                // A null event, or one for which getContentIfNotHandled returns nothing, takes
                // neither navigation branch.
                val action = (value as Event<*>?)?.getContentIfNotHandled()
                if (action is NavigationAction.Navigate) {
                    // The action id is resolved against the current destination, so an action not
                    // defined there gives a null id, which goes through orZero and the isPositive
                    // test that picks navigating or logging.
                    val destinationId = fragment.findNavController().currentDestination
                        ?.getAction(action.action.actionId)
                        ?.destinationId
                    if (extensions.DateUtils.isPositive(extensions.DateUtils.orZero(destinationId))) {
                        fragment.findNavController().navigate(action.action, FragmentNavigatorExtras())
                    } else {
                        Timber.e("Action: ${action.action.actionId} not found")
                    }
                } else if (action is NavigationAction.NavigateUp) {
                    fragment.findNavController().navigateUp()
                }
            }
            5 -> {
                val activity = target as ImageEditorActivity
                val items = value as ArrayList<ImageItem>?
                if (items != null) {
                    // With no cropped image yet, the first image in the view model's list is
                    // selected; an empty or missing list selects nothing.
                    if (activity.binding.cropView.croppedImage == null) {
                        activity.viewModel.images.value
                            ?.takeIf { it.isNotEmpty() }
                            ?.firstOrNull()
                            ?.let { activity.viewModel.select(it) }
                    }
                    // A new adapter is built from every emitted list and set on the recycler
                    // before updateUi runs.
                    activity.imageEditorAdapter = ImageEditorAdapter(items, activity.viewModel, activity.imageCallback)
                    activity.binding.recycler.adapter = activity.imageEditorAdapter
                    activity.updateUi()
                }
            }
            6 -> {
                val fragment = target as DocumentsFragment
                // True switches the main view model's enabled flag off, and false switches it on.
                fragment.mainViewModel.enabled.value = !(value as Boolean)
            }
            7 -> {
                val fragment = target as AthleticsFragment
                // Every state but Loading re-syncs views with the adapter's current list: an empty
                // list hides the athletics list and shows the empty text, while a non-empty one
                // shows the list, scrolls to the top and expands the app bar.
                if (value !is ResultState.Loading<*>) {
                    fragment.binding.athleticsList.visibility =
                        if (fragment.adapter.currentList.isNullOrEmpty()) View.GONE else View.VISIBLE
                    fragment.binding.emptyText.visibility =
                        if (fragment.adapter.currentList.isNullOrEmpty()) View.VISIBLE else View.GONE
                    if (!fragment.adapter.currentList.isNullOrEmpty()) {
                        fragment.binding.athleticsList.scrollToPosition(0)
                        fragment.binding.appBar.setExpanded(true)
                    }
                }
            }
            8 -> {
                val fragment = target as DiningFragment
                val update = value as LiveFeedUpdate
                // Updates from other sources are ignored; dining items are stored before
                // refresh(null) runs.
                if (update.source == LiveFeedSource.DINING) {
                    fragment.viewModel.items.value = update.items
                    fragment.viewModel.refresh(null)
                }
            }
            9 -> {
                val viewModel = target as ContentViewModel
                // Only Success copies its data into content; other states leave the last value in
                // place.
                if (value is ResultState.Success<*>) {
                    (viewModel.content as MutableLiveData<Any?>).value = value.data
                }
            }
            10 -> {
                val fragment = target as NewsFragment
                (fragment.newsAdapter as PagedListAdapter<Any, *>).submitList(value as PagedList<Any>?)
            }
            11 -> {
                val fragment = target as NotificationsFragment
                val update = value as LiveFeedUpdate
                // Only NOTIFICATIONS updates trigger a refresh; the update's items are not read
                // here.
                if (update.source == LiveFeedSource.NOTIFICATIONS) {
                    fragment.viewModel.refresh()
                }
            }
            12 -> {
                val viewModel = target as ThreadViewModel
                // Query and names are lowercased with the same default locale; for example "  Jo "
                // becomes "jo", under three characters, so the full list shows, while "ann" keeps
                // names containing it, such as "Joanne".
                val query = (value as String).lowercase(Locale.getDefault()).trim()
                val filteredRecipients = viewModel.filteredRecipients
                // With recipients null, a query of three or more characters yields an empty list,
                // but a shorter one yields null.
                filteredRecipients.value = if (query.length >= 3) {
                    viewModel.recipients.value?.filter {
                        it.fullName.lowercase(Locale.getDefault()).contains(query)
                    }?.toMutableList() ?: emptyList()
                } else {
                    viewModel.recipients.value
                }
            }
            else -> {
                // Any kind not matched above, whether negative or above 12, is handled as a
                // report-message screen.
                val fragment = target as ReportMessageFragment
                when (value as ThreadViewModel.ReportState?) {
                    // Success posts a navigation event built from the nav-args thread and true;
                    // Error shows the flag error snackbar; null and other states do nothing.
                    ThreadViewModel.ReportState.Success -> {
                        val thread = fragment.navArgs.value.thread
                        fragment.viewModel.navigationEvent.value =
                            Event(NavigationAction.Navigate(ReportMessageFragmentDirections(thread, true)))
                    }
                    ThreadViewModel.ReportState.Error -> fragment.binding.root.showSnackbar(
                        fragment.getString(R.string.flag_message_error),
                        true
                    )
                    else -> {}
                }
            }
        }
    }
}
