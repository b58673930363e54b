/*
 * Robolectric tests start MainActivity against a StubBackend seeded with user ana and room 7,
 * signing in through SessionRepository where a test needs a session. They cover launch routing
 * from intent extras, the rooms badge, toolbar visibility and subtitle, room routes, and device
 * registration. They also cover token refresh and sign-out, socket-driven badges and messages, the
 * schedule screen, and navigation events. launch waits until the view model reports startup done,
 * and idleUntil runs the looper until a condition holds.
 */
package app.main

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.children
import app.main.callbacks.RoomsDestination
import app.session.SessionRepository
import badges.UnreadCount
import calendar.CalendarMonth
import java.time.YearMonth
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.class_section_menu.ClassSectionMenuFragment
import kotlinx.coroutines.runBlocking
import navigation.NavigationEvent
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import app.schedule.ScheduleFragment
import settings.DateSettings
import stub.StubBackend
import stub.idleUntil
import com.branelor.rooms.message_thread.ui.MessagesThreadFragment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * signIn and several tests seed more rows after start, which changes what the running stub
     * serves.
     */
    private val backend = StubBackend().seed("users", mapOf("id" to "1", "username" to "ana", "password" to "pw", "client_id" to 1))
        .seed("rooms", mapOf("id" to 7, "organization_alias" to "North High"))
    private val server = backend.start()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.shutdown()

    private fun signIn(available: Boolean = true, messages: Int = 0) {
        // The account's available flag and the badge's messages count drive the rooms screen and
        // badge. login runs blocking, so the session exists before launch.
        backend.seed("rooms_accounts", mapOf("user_id" to "1", "logged_in" to true, "available" to available))
            .seed("badges", mapOf("user_id" to "1", "messages" to messages))
        runBlocking { SessionRepository(app).login("ana", "pw") }
    }

    private fun launch(vararg extras: Pair<String, Any>): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtras(bundleOf(*extras))).setup().get().also { a -> idleUntil { a.viewModel.startup.value == true } }

    private fun MainActivity.at() = navController.currentDestination?.id
    /**
     * The fragment shown inside the nav host, reached through two levels of primary navigation
     * fragments.
     */
    private fun MainActivity.screen() = supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment

    /**
     * Collects non-empty texts of visible views depth first. A view that isn't VISIBLE hides its
     * whole subtree, so a GONE toolbar adds nothing.
     */
    private fun texts(v: View): List<String> = if (v.visibility != View.VISIBLE) emptyList() else if (v is ViewGroup)
        v.children.flatMap { texts(it) }.toList() else listOfNotNull((v as? TextView)?.text?.takeIf { it.isNotEmpty() }?.toString())

    /** The README's start: signed in, the app opens home with the rooms badge; prints what the screen shows. */
    @Test
    fun start() {
        backend.seed("live_feed_filters", mapOf("id" to 1, "name" to "Food"))
            .seed("live_feed", mapOf("source" to "DINING", "filter_id" to 1, "items" to listOf(mapOf("name" to "Pizza"))))
        signIn(messages = 2)
        val a = launch()
        idleUntil { a.at() == R.id.liveFeedFragment && a.viewModel.unreadCount.value != null }
        assertEquals(View.VISIBLE, a.binding.roomsMenuBadgeView.visibility)
        // Runs the looper 30 times with 10 ms pauses, so background work can settle before the
        // screen is printed.
        repeat(30) { idleUntil(); Thread.sleep(10) }
        println("screen: " + a.navController.currentDestination?.displayName)
        texts(a.window.decorView).forEach(::println)
    }

    @Test
    fun notificationLaunchOpensChatOfItsRoomWithAliasOnToolbar() {
        signIn()
        // A chat notification with content t9 and room 7 opens that thread and selects the room,
        // whose alias becomes the toolbar subtitle.
        val a = launch("content_type" to "chat", "content" to "t9", "open_notifications_section" to 7L)
        idleUntil { a.binding.toolbar.subtitle == "North High" }
        assertEquals(R.id.messagesThreadFragment, a.at())
        assertEquals("t9", a.navController.currentBackStackEntry!!.arguments!!.getString("chatThreadId"))
        assertEquals(7L, a.viewModel.selectedRoomId)
    }

    @Test
    fun signedOutLaunchShowsSignInAndToolbarFollowsSession() {
        val a = launch()
        assertEquals(R.id.loginFragment, a.at())
        assertEquals(View.GONE, a.binding.toolbar.visibility)
        signIn()
        idleUntil { a.binding.toolbar.visibility == View.VISIBLE }
    }

    @Test
    fun notificationWithRoomsUnavailableOpensRoomsMenuAndHidesBadge() {
        signIn(available = false, messages = 3)
        val a = launch("content_type" to "stream")
        // With rooms unavailable, a stream notification opens the class section menu, and the
        // badge stays hidden even with 3 unread.
        idleUntil { a.supportFragmentManager.fragments.any { it is ClassSectionMenuFragment } && a.viewModel.unreadCount.value != null }
        assertEquals(View.GONE, a.binding.roomsMenuBadgeView.visibility)
    }

    @Test
    fun roomRoutesOpenTheirGraphs() {
        signIn()
        val a = launch()
        a.viewModel.route.value = RoomsDestination.Classwork(7)
        idleUntil()
        // Classwork is checked through the parent graph of the current destination, and Home by
        // the destination itself.
        assertEquals(R.id.classwork_list_nav_graph, a.navController.currentDestination!!.parent!!.id)
        a.viewModel.route.value = RoomsDestination.Home(7)
        idleUntil()
        assertEquals(R.id.streams_fragment, a.at())
    }

    @Test
    fun signedInDeviceIsRecordedWithItsAndroidId() {
        // The Android id set here must appear in the devices table next to user 1.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "dev-42")
        signIn()
        launch()
        idleUntil { backend.table("devices").any { it["device_id"] == "dev-42" && it["user_id"] == "1" } }
    }

    @Test
    fun expiredTokenIsRefreshedForTheCallAndARefusedRefreshSignsOut() {
        signIn()
        val a = launch()
        // With the stored access token marked expired, loading room 7 must still succeed. Room 8
        // isn't seeded, so the rooms_unavailable snackbar shows. Once the tokens table is emptied,
        // the next load signs out to login.
        backend.table("tokens").single()["access_token"] = "expired"
        a.viewModel.run { selectRoom(7); loadRoom() }
        idleUntil { a.binding.toolbar.subtitle == "North High" }
        a.viewModel.run { selectRoom(8); loadRoom() }
        idleUntil { a.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == app.getString(R.string.rooms_unavailable) }
        backend.table("tokens").clear()
        a.viewModel.loadRoom()
        idleUntil { a.at() == R.id.loginFragment }
    }

    @Test
    fun socketBringsBadgesAndThreadMessagesWhileSignedIn() {
        // A second token, for user 2, lets the test post a message as someone other than the
        // signed-in user.
        backend.seed("threads", mapOf("id" to "t9")).seed("tokens", mapOf("access_token" to "t2", "user_id" to "2"))
        signIn()
        val a = launch("content_type" to "chat", "content" to "t9", "open_notifications_section" to 7L)
        val thread = { a.screen() as? MessagesThreadFragment }
        // Waits for the thread to load and for two cable subscriptions to exist before posting.
        idleUntil { thread()?.viewModel?.repository?.state?.value?.thread != null && backend.table("cable_subscriptions").size == 2 }
        val post = FormBody.Builder().add("threadId", "t9").add("body", "Hi").add("recipients", "1").build()
        OkHttpClient().newCall(Request.Builder().url(server.url("api/v1/messages")).header("Authorization", "Bearer t2").post(post).build()).execute().close()
        // The posted message must show first in the thread list, and the unread count must rise to
        // 1.
        idleUntil { (thread()!!.binding.messages.getChildAt(0) as? TextView)?.text == "Hi" && a.viewModel.unreadCount.value == UnreadCount(1) }
        // Clearing the session preferences must send the app to login and remove every cable
        // subscription.
        a.viewModel.session.preferences.edit().clear().commit()
        idleUntil { a.at() == R.id.loginFragment && backend.table("cable_subscriptions").isEmpty() }
    }

    @Test
    fun scheduleFromTheHomeMenuAndARowsDetail() {
        // The pattern MMM d yyyy and "sun" are saved before launch. The event running from 2 to 4
        // April, 08:00 to 09:30, must then read "2-Apr 4 Bio 8:00 AM - 9:30 AM".
        DateSettings.getInstance().save("MMM d yyyy", "sun")
        backend.seed("schedules", mapOf("user_id" to "1", "profile" to mapOf("name" to "Ana"), "schedule" to mapOf("courses" to listOf(mapOf("id" to 4, "roomName" to "Lab")),
            "events" to listOf(mapOf("courseName" to "Bio", "startDate" to "2024-04-02 08:00:00", "endDate" to "2024-04-04 09:30:00")))))
            .seed("details", mapOf("id" to "4", "type" to "POST", "subject" to "Goggles"))
        signIn()
        val a = launch()
        idleUntil { a.at() == R.id.liveFeedFragment }
        a.findViewById<Toolbar>(R.id.live_feed_toolbar).menu.performIdentifierAction(R.id.scheduleFragment, 0)
        val rows = arrayListOf<View>()
        // findViewsWithText fills rows with the views showing Lab; the first of them opens the
        // detail of course 4.
        idleUntil { rows.apply { a.window.decorView.findViewsWithText(this, "Lab", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
        assertTrue(texts(a.window.decorView).containsAll(listOf(CalendarMonth(YearMonth.now()).title, "Ana", "2-Apr 4 Bio 8:00 AM - 9:30 AM")))
        val months = (a.screen() as ScheduleFragment).viewModel.months
        rows[0].performClick()
        idleUntil { a.at() == R.id.detailFragment && "Goggles" in texts(a.window.decorView) }
        assertTrue("the calendar's observers go with its view", !months.hasObservers())
    }

    @Test
    fun navigationEventsOpenTermsAndGoUpOnlyForCodeMinusOne() {
        val a = launch()
        a.viewModel.navigate(NavigationEvent.TermsOfUse)
        assertEquals(R.id.termsOfUseFragment, a.at())
        // Up(0) leaves the terms screen in place; only Up(-1) goes back to login.
        a.viewModel.navigate(NavigationEvent.Up(0))
        assertEquals(R.id.termsOfUseFragment, a.at())
        a.viewModel.navigate(NavigationEvent.Up(-1))
        assertEquals(R.id.loginFragment, a.at())
    }
}
