/*
 * Robolectric tests that drive MainActivity through the rooms screens against a StubBackend whose
 * tables are seeded in the field initializer. JUnit builds a new instance for each test, so every
 * test gets its own seeded backend, running server and set-up activity, and the server is shut
 * down after each test. Each test clicks views or sets view-model values, waits with idleUntil
 * until the main looper has delivered the result, and then checks the views, the view models or
 * the backend's tables. The helpers find the shown destination, search a view tree for a string
 * and reach views by child index.
 */
package com.branelor.rooms

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import actions.ActionsFragment
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.main.callbacks.RoomsDestination
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.class_section_menu.ClassSectionMenuFragment
import com.branelor.materials.documents.ui.DocumentsFragment
import com.branelor.rooms.message_thread.ui.MessagesThreadAttachmentsFragment
import com.branelor.rooms.message_thread.ui.MessagesThreadFragment
import com.branelor.rooms.message_thread.ui.MessagesThreadMembersFragment
import com.branelor.rooms.streams.ui.StreamsFragment
import com.google.android.material.chip.Chip
import common.Resource
import dialogs.MessageDialogFragment
import options.OptionsBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import resend.ResendMessageDialog
import stub.StubBackend
import stub.idleUntil
import teamfolders.TeamFoldersAdapter.FileViewHolder
import threadmodels.ThreadEvent

@RunWith(RobolectricTestRunner::class)
class RoomsTest {
    /**
     * Posts are 23 identical rows spread as varargs, more than the 20 rows the stub's list route
     * gives per page. Ids line up across tables: folder 1 owns file 5, contents 5 is that file's
     * body, and thread t1 owns the member and the attachment.
     */
    private val backend = StubBackend().seed("threads", mapOf("id" to "t1")).seed("folders", mapOf("id" to 1, "name" to "Math"))
        .seed("recipients", mapOf("id" to 1, "fullName" to "Al Smith"), mapOf("id" to 2, "fullName" to "Bob Smithers"))
        .seed("members", mapOf("threadId" to "t1", "fullName" to "Al")).seed("attachments", mapOf("threadId" to "t1", "name" to "map"))
        .seed("files", mapOf("folderId" to 1, "name" to "a.pdf", "id" to 5)).seed("contents", mapOf("id" to 5, "body" to "Ch 1"))
        .seed("messages", mapOf("id" to 7, "body" to "Hey"))
        .seed("class_sections", mapOf("id" to 3, "name" to "Bio")).seed("posts", *Array(23) { mapOf("roomId" to 3) })
    /**
     * Property initializers run in order, so the server is already running when the activity is
     * built and set up on the next line.
     */
    private val server = backend.start()
    /**
     * setup() takes the activity through create, start and resume before get() returns it.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stop() = server.shutdown()

    /**
     * Two levels of primary navigation fragment: the nav host set on the activity, then the
     * destination shown inside it. Either `!!` throws if navigation has not set one yet.
     */
    private fun current() = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
    /**
     * Depth-first search: true when v is a TextView whose text equals the string resource, or when
     * any descendant is one.
     */
    private fun shows(v: View, text: Int): Boolean = (v is TextView && v.text == v.context.getString(text)) || (v is ViewGroup && v.children.any { shows(it, text) })
    /**
     * getChildAt gives null for an index that is out of range, which is why callers use `?.` when
     * the child may not exist yet. A view that is not a ViewGroup throws ClassCastException.
     */
    private fun View.child(i: Int) = (this as ViewGroup).getChildAt(i)

    private fun openThread(): MessagesThreadFragment {
        // The graph is set first because navigate resolves the id against the current graph.
        activity.navController.setGraph(R.navigation.rooms_navigation_graph)
        activity.navController.navigate(R.id.messages_nav_graph, bundleOf("chatThreadId" to "t1"))
        // The wait ends once recipients have loaded, so callers can use the recipient views and
        // values straight away.
        idleUntil { (current() as MessagesThreadFragment).viewModel.recipients.value != null }
        return current() as MessagesThreadFragment
    }

    @Test
    fun foldersAreCreatedOpenedAndRead() {
        activity.binding.managerFunctionsButton.performClick()
        // performClick returns true only when a listener ran, so the condition clicks
        // documentsAction exactly once: on the first poll where the sheet and its binding exist.
        // After that, idleUntil returns.
        idleUntil { (activity.supportFragmentManager.findFragmentByTag("manager_functions") as? ActionsFragment)?.binding?.documentsAction?.performClick() == true }
        idleUntil { activity.supportFragmentManager.fragments.any { it is DocumentsFragment && it.view != null } }
        val f = activity.supportFragmentManager.fragments.first { it is DocumentsFragment } as DocumentsFragment
        // Views are picked by their position in the root layout: child 1 is the create control and
        // child 3 is the list.
        val (create, list) = f.binding.root.run { child(1) to child(3) as RecyclerView }
        // One row for the single seeded folder, "Math".
        idleUntil { list.childCount == 1 }
        var disabledWhileLoading = false
        // The flag is set only when loaded emits false. The assert right after createFolder
        // therefore needs loaded to have gone false, with the create control disabled, before
        // createFolder returns.
        f.viewModel.loaded.observeForever { if (!it) disabledWhileLoading = !create.isEnabled }
        f.viewModel.createFolder("Art")
        assertTrue(disabledWhileLoading)
        idleUntil { create.isEnabled }
        assertEquals(listOf("Math", "Art"), f.viewModel.folders.value!!.map { it.name })
        // The new folder's id is the one the stub stored on its last folders row.
        assertEquals(backend.table("folders").last()["id"], f.viewModel.lastFolderId.value)
        // Same name again: the stub's POST route answers 422 when the folders table already has
        // that name and no threadId was sent. The created value turns into an error and the list
        // keeps two folders.
        f.viewModel.createFolder("Art")
        idleUntil { f.viewModel.created.value is Resource.Error }
        assertEquals(2, f.viewModel.folders.value!!.size)

        val row = list.findViewHolderForAdapterPosition(0) as FileViewHolder
        row.title.performClick()
        // The file row appears only after the folder expands, so the click is retried until child
        // 1's first child exists.
        idleUntil { row.itemView.child(1).child(0)?.performClick() == true }
        assertEquals("a.pdf", row.filesAdapter.files.single().name)
        // File 5's seeded contents row gives "Ch 1".
        idleUntil { f.contentViewModel.content.value == "Ch 1" }
        // No contents row has id 9, so the load fails. The assert below checks that a failed load
        // keeps the earlier content.
        f.contentViewModel.load(9)
        idleUntil { f.contentViewModel.result.value is Resource.Error }
        assertEquals("Ch 1", f.contentViewModel.content.value)
    }

    @Test
    fun pickedSectionOpensItsStream() {
        activity.viewModel.openRoomsMenu()
        idleUntil { activity.supportFragmentManager.fragments.any { it is ClassSectionMenuFragment } }
        val menu = activity.supportFragmentManager.fragments.first { it is ClassSectionMenuFragment } as ClassSectionMenuFragment
        // Clearing selected must also clear selectedId.
        menu.selection.selected.value = null
        assertNull(menu.selection.selectedId.value)
        // The first row is the only seeded section, "Bio" with id 3. Clicking it sets selectedId
        // and routes the activity to Streams for room 3.
        idleUntil { menu.requireView().child(0)?.performClick() == true }
        assertEquals(3L, menu.selection.selectedId.value)
        assertEquals(3L, (activity.viewModel.route.value as RoomsDestination.Streams).roomId)
        activity.viewModel.selectRoom(3)
        activity.navController.setGraph(R.navigation.rooms_navigation_graph)
        // "23 posts" matches the 23 seeded posts whose roomId is 3.
        idleUntil { (current() as StreamsFragment).binding.postCount.text == "23 posts" }
    }

    @Test
    fun threadRecipientsEventsImagesAndLists() {
        val f = openThread()
        val b = f.binding
        b.recipientsInput.setText("bo")
        assertEquals(2, f.viewModel.filteredRecipients.value!!.size)
        // The leading space and capitals still match exactly one name: "smithe" fits "Bob
        // Smithers" but not "Al Smith".
        b.recipientsInput.setText(" SMITHE")
        // Both the adapter count and the laid-out children are awaited, so getChildAt(0) below
        // exists.
        idleUntil { b.recipientsList.adapter!!.itemCount == 1 && b.recipientsList.childCount == 1 }
        b.recipientsList.getChildAt(0).performClick()
        // Bob (index 1, id 2) is added a second time after the click. A single chip must result,
        // so a recipient already selected is not added twice.
        f.viewModel.addRecipient(f.viewModel.recipients.value!![1])
        val chip = b.recipientsChipGroup.children.single() as Chip
        // The chip's tag carries the recipient id, and the search input is cleared after a pick.
        assertEquals(listOf(2L, "Bob Smithers", ""), listOf(chip.tag, chip.text, b.recipientsInput.text.toString()))
        b.recipientsInput.setText("x")
        // A null selection must not clear the text the user typed.
        f.viewModel.selectedRecipients.value = null
        assertEquals("x", b.recipientsInput.text.toString())
        chip.performCloseIconClick()
        assertEquals(0, b.recipientsChipGroup.childCount)

        b.messageInput.setText("Hi")
        b.sendButton.performClick()
        idleUntil { (b.messages.getChildAt(0) as? TextView)?.text == "Hi" }
        // Posted in turn: null, an event for another thread (t2) and a t1 event with 0. None of
        // them may replace updates, whose body stays the sent "Hi".
        listOf(null, ThreadEvent("t2", 1, "x"), ThreadEvent("t1", 0, "y")).forEach { f.viewModel.events.value = it }
        assertEquals("Hi", f.viewModel.updates.value!!.body)
        f.viewModel.images.value = listOf(Uri.EMPTY, Uri.EMPTY)
        assertEquals(2, b.senderBox.childCount)
        b.sendButton.performClick()
        idleUntil { f.childFragmentManager.fragments.isNotEmpty() }
        // The second send, made with two images attached, must end with a ResendMessageDialog as
        // the only child fragment.
        val resend = f.childFragmentManager.fragments.single() as ResendMessageDialog
        // The request count is taken before the tap, so the wait below sees at least one new
        // request to the server, and the dialog being removed.
        val requests = server.requestCount
        resend.requireView().performClick()
        idleUntil { server.requestCount > requests && !resend.isAdded }

        // Members come from the seeded members row for thread t1.
        b.membersButton.performClick()
        idleUntil { (current() as MessagesThreadMembersFragment).adapter.currentList.map { it.fullName } == listOf("Al") }
        activity.navController.popBackStack()
        // The thread fragment's view is destroyed while it is on the back stack. After popping,
        // the old binding b is stale, so f.binding is read again.
        idleUntil { f.view != null }
        f.binding.attachmentsButton.performClick()
        idleUntil { (current() as? MessagesThreadAttachmentsFragment)?.attachmentsAdapter?.currentList?.map { it?.name } == listOf("map") }
    }

    @Test
    fun newThreadGoesOnAsTheThreadItsFirstMessageCreated() {
        // Rooms are marked available before the new-thread button is clicked.
        activity.viewModel.roomsAvailability.value = Resource.Success(true)
        activity.binding.newThreadButton.performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is MessagesThreadFragment } }
        val f = activity.supportFragmentManager.fragments.first { it is MessagesThreadFragment } as MessagesThreadFragment
        f.binding.messageInput.setText("Trip")
        f.binding.sendButton.performClick()
        // The thread id exists only after the first message has been sent.
        idleUntil { f.viewModel.repository.state.value!!.thread != null }
        f.binding.membersButton.performClick()
        // Members opening must replace the new-thread fragment, which is no longer added.
        idleUntil { !f.isAdded && current() is MessagesThreadMembersFragment }
        // The members screen receives, as chatThreadId, the id of the thread the first message
        // created.
        assertEquals(f.viewModel.repository.state.value!!.thread!!.id, current().requireArguments().getString("chatThreadId"))
    }

    @Test
    fun reportShowsTheErrorOrGoesBackToTheThread() {
        openThread().binding.reportButton.performClick()
        idleUntil { current().view != null }
        val form = current().requireView()
        // Submitting with the text field (child 0) still empty must show the error string
        // somewhere in the window. The stub also answers 422 when the trimmed text is empty.
        form.child(1).performClick()
        idleUntil { shows(activity.window.decorView, R.string.flag_message_error) }
        (form.child(0) as TextView).text = "Spam"
        form.child(1).performClick()
        // After a successful report, navigation returns to the thread destination.
        idleUntil { activity.navController.currentDestination!!.id == R.id.messagesThreadFragment }
        // The stub stores each accepted report as a row, so exactly one row with the typed body is
        // expected.
        assertEquals("Spam", backend.table("reports").single()["body"])
    }

    @Test
    fun sheetsAndDialogs() {
        activity.binding.managerFunctionsButton.performClick()
        idleUntil { activity.supportFragmentManager.findFragmentByTag("manager_functions") != null }
        val four = (activity.supportFragmentManager.findFragmentByTag("manager_functions") as ActionsFragment).binding
            .run { listOf(firstAction, secondAction, thirdAction, fourthAction) }
        // One enabled flag on the activity view model switches all four actions together.
        activity.viewModel.enabled.value = false
        assertTrue(four.none { it.isEnabled })
        activity.viewModel.enabled.value = true
        assertTrue(four.all { it.isEnabled })

        // No message with id 42 is seeded (only 7), so loading it fails and the dialog shows the
        // load error.
        val message = MessageDialogFragment.newInstance(42).also { activity.showFragment(it) }
        idleUntil { shows(message.dialog!!.window!!.decorView, R.string.message_load_error) }
        assertTrue(message.isCancelable)
    }

    @Test
    fun messageRowsShowTheMessageAndItsOptions() {
        val f = openThread()
        f.binding.messageInput.setText("Yo")
        f.binding.sendButton.performClick()
        // Thread t1 starts with no seeded messages, so the sent one is the only row.
        idleUntil { f.binding.messages.childCount == 1 }
        val row = f.binding.messages.getChildAt(0)
        @Suppress("UNCHECKED_CAST")
        fun <T : Fragment> sheet(tap: Boolean): T { if (tap) row.performClick() else row.performLongClick(); idleUntil { f.childFragmentManager.fragments.last().isResumed }; return f.childFragmentManager.fragments.last() as T }
        val read = sheet<MessageDialogFragment>(true)
        idleUntil { read.binding.messageText.text == "Yo" && read.isCancelable }
        read.dismiss()
        sheet<OptionsBottomSheet>(false).binding.run {
            shareButton.performClick()
            // The started intent is chooser-style: the text "Yo" sits in the Intent wrapped under
            // EXTRA_INTENT.
            assertEquals("Yo", shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        }
        sheet<OptionsBottomSheet>(false).binding.run {
            deleteButton.performClick()
            // Checked right after the click, before the looper runs: while the delete is pending,
            // all six buttons are disabled and the status shows the loading text.
            assertTrue(listOf(confirmButton, cancelButton, editButton, deleteButton, shareButton, moreButton).none { it.isEnabled } && shows(statusText, R.string.loading_text))
        }
        idleUntil { f.binding.messages.childCount == 0 && f.childFragmentManager.fragments.isEmpty() }
        // The stub's DELETE route removes the row by id, so the backend no longer holds "Yo".
        assertTrue(backend.table("messages").none { it["body"] == "Yo" })
    }
}
