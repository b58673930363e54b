/*
 * Robolectric tests open the submit assignment and view assignment screens inside MainActivity's
 * rooms graph, against a StubBackend holding submission a1 with id s9 and description Draft. open
 * sets the graph, enters the classwork graph, navigates and returns the shown fragment.
 * chooseSource opens the media source dialog, picks an option and returns the intent started for a
 * result. The tests cover links and files, camera photos and editing, submitting with its saved
 * flag, failures, questions, argument checks and load errors.
 */
package com.branelor.app.submit_assignment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.navigation.NavDirections
import app.submitassignment.AssignmentArgs
import app.submitassignment.SubmitAssignmentAction
import app.submitassignment.SubmitAssignmentFragmentArgs
import attachments.AttachmentItem
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.image_editor.ImageEditorActivity
import mediasource.MediaSourceDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.StubBackend
import stub.idleUntil

@RunWith(RobolectricTestRunner::class)
class SubmitAssignmentTest {
    private val backend = StubBackend().seed("submissions", mapOf("id" to "a1", "submissionId" to "s9", "description" to "Draft"))
    private val server = backend.start()
    /**
     * Built per test instance, so each test starts with a fresh activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stop() = server.shutdown()

    private fun open(directions: NavDirections, wait: Boolean = true) = activity.navController.run {
        setGraph(R.navigation.rooms_navigation_graph)
        navigate(R.id.classwork_list_nav_graph)
        navigate(directions).also { if (wait) idleUntil(50) }
        // executePendingTransactions makes the new fragment primary before it is returned.
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.run { executePendingTransactions(); primaryNavigationFragment!! }
    }

    private fun openSubmit() = (open(SubmitAssignmentAction("a1")) as SubmitAssignmentFragment).also { f -> idleUntil(50) { f.viewModel.description.value == "Draft" } }

    private fun shown(res: Int): Boolean {
        // Searches every view depth first for text equal to the string resource, whether visible
        // or not.
        fun find(v: View): Boolean = (v is TextView && "${v.text}" == activity.getString(res)) || (v is ViewGroup && v.children.any(::find))
        return find(activity.window.decorView)
    }

    private fun chooseSource(f: SubmitAssignmentFragment, option: Int): Intent {
        f.binding.attachButton.performClick().also { idleUntil(50) }
        (f.childFragmentManager.fragments.single() as MediaSourceDialog).requireView().findViewById<View>(option).performClick()
        idleUntil(50)
        // Picking an option must close the dialog.
        assertTrue(f.childFragmentManager.fragments.isEmpty())
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun fileAndLinkAreAttachedAndOpened() {
        // Without the wait, links are added before the draft loads. The link is clicked twice, yet
        // the final list holds it once.
        val f = open(SubmitAssignmentAction("a1"), false) as SubmitAssignmentFragment
        val url = "https://school.org/essay"
        f.binding.linkInput.setText(url)
        f.binding.addLinkButton.performClick()
        f.binding.addLinkButton.performClick()
        idleUntil(50) { f.viewModel.description.value == "Draft" }
        // The accepted file adds notes.pdf, named from its Uri's last segment, and the cancelled
        // second pick adds nothing, leaving 2 items.
        shadowOf(activity).receiveResult(chooseSource(f, R.id.filesOption), Activity.RESULT_OK, Intent().setData(Uri.parse("content://d/notes.pdf")))
        shadowOf(activity).receiveResult(chooseSource(f, R.id.filesOption), Activity.RESULT_CANCELED, null)
        idleUntil(50) { f.adapter.currentList.size == 2 }
        val file = AttachmentItem("content://d/notes.pdf", "notes.pdf", "content://d/notes.pdf", "FILE")
        assertEquals(listOf(AttachmentItem(url, url, url, "LINK"), file), f.adapter.currentList)

        f.binding.attachmentList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil(50)
        val entry = activity.navController.currentBackStackEntry!!
        // Clicking the item at position 1 opens attachmentPreview with that position, after which
        // attachmentPosition is back to -1.
        assertEquals(R.id.attachmentPreview to 1, entry.destination.id to entry.arguments!!.getInt("position"))
        assertEquals(-1, f.viewModel.attachmentPosition.value)
    }

    @Test
    fun cameraPhotoIsAttachedAndEdited() {
        val f = openSubmit()
        val camera = chooseSource(f, R.id.cameraOption)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera's bitmap in the data extra becomes a single IMAGE attachment with a Uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        val photo = f.viewModel.attachments.value!!.single().let { assertEquals("IMAGE", it.type); Uri.parse(it.url) }
        // The next started activity must be the image editor, opened on that one photo.
        val editor = Robolectric.buildActivity(ImageEditorActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals(photo to 1, editor.currentImage!!.uri to editor.binding.recycler.adapter!!.itemCount)

        editor.binding.editButton.performClick()
        val edit = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_EDIT to photo, edit.action to edit.data)
        shadowOf(editor).receiveResult(edit, Activity.RESULT_CANCELED, null)
        // After a cancelled edit, the editor starts another activity for a result on the same
        // photo.
        assertEquals(photo, shadowOf(editor).nextStartedActivityForResult.intent.data)
    }

    @Test
    fun submitShowsSuccessUntilReturnToAssignment() {
        val f = openSubmit()
        f.binding.descriptionInput.setText("My essay")
        f.binding.submitButton.performClick()
        // Progress shows right after the click, before the call completes.
        assertTrue(f.binding.progress.isVisible)
        idleUntil(50) { f.binding.successView.isVisible }
        assertFalse(f.binding.progress.isVisible || f.binding.form.isVisible)
        // The stub keeps the existing submissionId s9 and stores the new description.
        assertEquals("s9" to "My essay", backend.find("submissions", "a1")!!.let { it["submissionId"] to it["description"] })
        val prefs = activity.getSharedPreferences("submit_assignment", 0)
        // Success sets submitted_a1 and removes the submission_a1 entry.
        assertTrue(prefs.getBoolean("submitted_a1", false) && !prefs.contains("submission_a1"))

        f.binding.returnButton.performClick()
        idleUntil(50)
        // With a default of true, false comes back only if the key exists and holds false.
        assertFalse(prefs.getBoolean("submitted_a1", true))
        assertEquals(R.id.classworkListFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun failedSubmitShowsTheError() {
        val f = openSubmit()
        // Shutting the server down before the click makes the submit fail.
        server.shutdown()
        f.binding.submitButton.performClick()
        idleUntil(50) { shown(R.string.submit_assignment_error) }
        assertFalse(f.binding.progress.isVisible || f.binding.successView.isVisible)
    }

    @Test
    fun questionIsSentOrRefused() {
        val q = openSubmit().binding.haveQuestionView.binding
        // Sending with no question text disables both buttons until the refusal shows the error
        // banner.
        q.primaryButton.performClick()
        assertFalse(q.primaryButton.isEnabled || q.secondaryButton.isEnabled)
        idleUntil(50) { q.primaryButton.isEnabled }
        assertTrue(q.secondaryButton.isEnabled && shown(R.string.error_banner_content))

        q.questionInput.setText("When is it due?")
        q.primaryButton.performClick()
        idleUntil(50) { shown(R.string.question_sent) }
        assertTrue(q.primaryButton.isEnabled && q.questionInput.text.isEmpty())
        assertEquals("When is it due?", backend.table("questions").single()["text"])
    }

    @Test
    fun argsRefuseAMissingOrNullId() = listOf(Bundle(), bundleOf("assignmentId" to null)).forEach {
        assertThrows(IllegalArgumentException::class.java) { SubmitAssignmentFragmentArgs.fromBundle(it) }
    }

    @Test
    fun viewAssignmentShowsLoadErrors() {
        // With the server down, the assignment load fails and its error text must appear.
        server.shutdown()
        open(AssignmentArgs("a1"))
        idleUntil(50) { shown(R.string.submission_load_error) }
    }
}
