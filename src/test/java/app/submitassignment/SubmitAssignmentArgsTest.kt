package app.submitassignment

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubmitAssignmentArgsTest {
    @Test
    fun actionCarriesTheIdThatArgsRead() {
        val args = SubmitAssignmentFragmentArgs.fromBundle(SubmitAssignmentAction("a7").arguments)
        assertEquals("a7", args.assignmentId)
        assertThrows(IllegalArgumentException::class.java) { SubmitAssignmentFragmentArgs.fromBundle(Bundle()) }
        val nullId = Bundle().apply { putString("assignmentId", null) }
        assertThrows(IllegalArgumentException::class.java) { SubmitAssignmentFragmentArgs.fromBundle(nullId) }
    }
}
