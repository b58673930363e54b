/*
 * Robolectric checks of the classwork list that run the real MainActivity against a StubBackend.
 * The backend is seeded with a session, an available rooms account, room 7, and classwork rows.
 * The activity is routed to Classwork(7), and the checks cover row bindings for assessments and
 * assignments, taps that lead to other screens, swipe refresh, and navigation events. Helpers must
 * run in order: open() builds the activity and routes, and back() returns to the list and hands
 * over its newly created fragment. row() then reads bindings from that fragment.
 */
package com.branelor.classwork.ui

import android.text.Spanned
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.navigation.ActionOnlyNavDirections
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.classwork.databinding.AssessmentItemBinding as Assessment
import app.classwork.databinding.AssignmentItemBinding as Assignment
import app.main.callbacks.RoomsDestination
import assessmentstart.AssessmentStartArgs
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import common.DateFormatter
import common.Event
import common.NavigationAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import stub.StubBackend
import stub.idleUntil
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class ClassworkListTest {
    private val due = "2026-05-06T10:00:00Z"
    /**
     * Builds a room 7 row that defaults to an assignment due at the shared date. The extra pairs
     * come last in mapOf, so a repeated key such as "type" overrides the default.
     */
    private fun item(id: String, vararg p: Pair<String, Any?>) = mapOf("roomId" to 7, "id" to id, "type" to "assignment", "dueDate" to due, *p)
    /**
     * Rows are seeded in adapter order: assessments a1 to a3 at positions 0 to 2, then assignments
     * s1 to s3 at 3 to 5. The last map belongs to room 8, so the room 7 list holds six rows.
     */
    private val backend = StubBackend().seed("tokens", mapOf("access_token" to "tk", "user_id" to "u"))
        .seed("rooms_accounts", mapOf("user_id" to "u", "logged_in" to true, "available" to true)).seed("rooms", mapOf("id" to 7))
        .seed("classwork", item("a1", "type" to "assessment", "status" to 4, "description" to "", "gradedDate" to due, "points" to "8",
            "maxPoints" to "10", "questionCount" to "5"),
            item("a2", "type" to "assessment", "status" to 1, "description" to "Ch 1", "maxPoints" to "20", "questionCount" to "1"),
            item("a3", "type" to "assessment", "status" to 3, "submittedDate" to due), item("s1", "points" to "25", "submissionStatus" to 1),
            item("s2", "submissionStatus" to 3, "attachments" to listOf(mapOf("id" to "f"))), item("s3", "submissionStatus" to 4), mapOf("roomId" to 8))
    private val server = backend.start()
    private lateinit var activity: MainActivity

    @After
    fun stop() = server.shutdown()

    private fun at() = activity.navController.currentDestination!!.id
    private fun arg(key: String) = activity.navController.currentBackStackEntry!!.arguments!!.getString(key)
    private fun t(v: TextView) = v.text.toString()
    /**
     * Builds the date label a row is expected to show, by filling a string resource with the
     * formatted date and time of the shared due value.
     */
    private fun date(res: Int) = activity.getString(res, DateFormatter.formatDate(due), DateFormatter.formatTime(due))

    private fun open(): ClassworkListFragment {
        // commit() writes synchronously, so the session is stored before the activity below is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("session", 0).edit().putString("access_token", "tk").putString("user_id", "u").commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The classwork route is set only after room availability reports true.
        idleUntil { activity.viewModel.roomsAvailability.value?.data == true }
        activity.viewModel.route.value = RoomsDestination.Classwork(7)
        return back()
    }

    private fun back(): ClassworkListFragment {
        // Pops a single entry only when another screen is on top. The list fragment and its view
        // are then recreated, so callers must use the returned fragment rather than an older
        // reference.
        if (at() != R.id.classworkListFragment) activity.navController.popBackStack()
        val host = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        // Waits until the nav host's current fragment is a list whose adapter holds all six room 7
        // rows.
        idleUntil { (host.primaryNavigationFragment as? ClassworkListFragment)?.adapter?.itemCount == 6 }
        return host.primaryNavigationFragment as ClassworkListFragment
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> row(f: ClassworkListFragment, i: Int): T {
        f.binding.recyclerView.scrollToPosition(i)
        idleUntil { f.binding.recyclerView.findViewHolderForAdapterPosition(i) != null }
        return (f.binding.recyclerView.findViewHolderForAdapterPosition(i) as ClassworkAdapter.Holder).binding as T
    }

    private fun refresh(f: ClassworkListFragment) {
        // Reads SwipeRefreshLayout's private listener by reflection and calls it, as a swipe
        // would, after raising the spinner. The spinner must already be off when onRefresh
        // returns.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(f.binding.refreshLayout.apply { isRefreshing = true }, "mListener").onRefresh()
        assertEquals(false, f.binding.refreshLayout.isRefreshing)
    }

    @Test
    fun listsTheRoomsClassworkAndReloadsOnSwipe() {
        val f = open()
        // A row seeded after the first load shows up only after the refresh, as the seventh.
        backend.seed("classwork", item("s4"))
        refresh(f)
        idleUntil { f.adapter.itemCount == 7 }
    }

    @Test
    fun assessmentRows() {
        var f = open()
        val a = row<Assessment>(f, 0)
        // The end of the first span touching the first character is 1, so only the leading "8" of
        // "8/10 points" is styled.
        val bold = (a.pointsText.text as Spanned).run { getSpanEnd(getSpans(0, 1, Any::class.java)[0]) }
        // a1 has status 4 and an empty description, so its description is hidden, it shows the
        // graded date, and its button reads View.
        assertEquals(listOf(GONE, date(R.string.graded_date), "8/10 points", 1, "5 questions", "View"),
            listOf(a.descriptionText.visibility, t(a.dateText), t(a.pointsText), bold, t(a.questionCountText), t(a.actionButton)))
        val b = row<Assessment>(f, 1)
        // a2 has status 1, so it shows Start and the due date. Its question count of 1 takes the
        // singular "1 question".
        assertEquals(listOf("Start", VISIBLE, date(R.string.due_date), "1 question"),
            listOf(t(b.actionButton), b.descriptionText.visibility, t(b.dateText), t(b.questionCountText)))
        // a3 has status 3: the button is hidden but keeps its space, and the submitted date is
        // shown.
        row<Assessment>(f, 2).run { assertEquals(INVISIBLE to date(R.string.submitted_date), actionButton.visibility to t(dateText)) }
        a.actionButton.performClick()
        idleUntil { at() == R.id.assessmentDetails }
        // The question count reaches the details screen as the string "5".
        assertEquals("5", arg("questionCount"))
        f = back()
        row<Assessment>(f, 1).actionButton.performClick()
        idleUntil { at() == R.id.assessmentStart }
        f = back()
        // Locks submissions on the stub's room record. After a refresh, a2's Start button is
        // hidden and s1's Submit turns into View.
        backend.find("rooms", 7)!!["submissionsLocked"] = true
        refresh(f)
        idleUntil { row<Assessment>(f, 1).actionButton.visibility == INVISIBLE && t(row<Assignment>(f, 3).actionButton) == "View" }
        row<Assessment>(f, 0).run {
            // Blank maxPoints and questionCount leave both labels empty. A null assessment is then
            // bound as well.
            setAssessment(mAssessment.copy(maxPoints = "", questionCount = "")); executePendingBindings()
            assertEquals("", t(pointsText) + t(questionCountText))
            setAssessment(null); executePendingBindings()
        }
    }

    @Test
    fun assignmentRows() {
        var f = open()
        val a = row<Assignment>(f, 3)
        // s1 has submissionStatus 1 and 25 points but no attachments, so it shows Submit with its
        // points and hides the attachment list.
        assertEquals(listOf("Submit", "25 points", GONE, date(R.string.due_date)),
            listOf(t(a.actionButton), t(a.pointsText), a.attachmentList.visibility, t(a.dueDateText)))
        val b = row<Assignment>(f, 4)
        // s2 has status 3, one attachment and no points. It shows Resubmit, hides the points and
        // shows the attachments.
        assertEquals(listOf("Resubmit", GONE, VISIBLE), listOf(t(b.actionButton), b.pointsText.visibility, b.attachmentList.visibility))
        b.actionButton.performClick()
        idleUntil { at() == R.id.classworkSubmitAssignment }
        f = back()
        // s3 has status 4 and opens the view-assignment screen.
        row<Assignment>(f, 5).actionButton.run { assertEquals("View submission", t(this)); performClick() }
        idleUntil { at() == R.id.classworkViewAssignment }
        f = back()
        row<Assignment>(f, 3).actionButton.performClick()
        idleUntil { at() == R.id.classworkSubmitAssignment }
        assertEquals("s1", arg("assignmentId"))
        row<Assignment>(back(), 3).run {
            // A decimal point value is shown as given, as "7.5 points".
            setAssignment(mAssignment.copy(points = "7.5")); executePendingBindings()
            assertEquals("7.5 points", t(pointsText))
            setAssignment(null); executePendingBindings()
        }
    }

    @Test
    fun navigationEventsAreCarriedOutOnce() {
        // A planted DebugTree sends Timber output to ShadowLog so the "not found" message can be
        // counted. It is uprooted before counting so later logs are not captured.
        Timber.plant(Timber.DebugTree())
        var f = open()
        // loginFragment is not an action reachable from the list. The event logs one "not found"
        // message and the list stays current.
        f.viewModel.navigationEvent.value = Event(NavigationAction.Navigate(ActionOnlyNavDirections(R.id.loginFragment)))
        idleUntil()
        Timber.uprootAll()
        assertEquals(1, ShadowLog.getLogs().count { it.msg == "Action: ${R.id.loginFragment} not found" })
        assertEquals(R.id.classworkListFragment, at())
        f.viewModel.navigationEvent.value = Event(NavigationAction.Navigate(AssessmentStartArgs("a2", "A2")))
        idleUntil { at() == R.id.assessmentStart }
        f = back() // the new view gets the handled event again and stays
        assertEquals(R.id.classworkListFragment, at())
        // NavigateUp from the list returns to streams_fragment.
        f.viewModel.navigationEvent.value = Event(NavigationAction.NavigateUp)
        idleUntil { at() == R.id.streams_fragment }
    }
}
