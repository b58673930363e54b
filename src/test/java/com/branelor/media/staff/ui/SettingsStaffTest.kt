/*
 * Robolectric checks of the settings, notification groups and staff screens, each reached from the
 * live feed toolbar of a newly built MainActivity. They run against a StubBackend seeded with two
 * staff members, two districts and one notification group. Started activities are read back from
 * the shadow application to check link, phone and email intents. The backend's request log shows
 * which searches reached it. Helpers share the activity field: open() replaces it on each call,
 * and at() and shown() read from it.
 */
package com.branelor.media.staff.ui

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.branelor.app.live_feed.ui.LiveFeedFragment
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.media.settings.ui.SettingsFragment
import com.branelor.media.staff.ui.details.StaffDetailBottomSheet
import filterpicker.FilterPickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import stub.StubBackend
import stub.idleUntil

@RunWith(RobolectricTestRunner::class)
class SettingsStaffTest {
    /**
     * Ali's email is wrapped in HTML and his link has no scheme. Bea has an email of "bad" and no
     * link. District 7 has two schools and district 8 none. The Band group belongs to org 3.
     */
    private val server = StubBackend()
        .seed("staff", mapOf("name" to "Ali", "email" to "<b>ali@x.org</b>", "phoneNumber" to "5551", "link" to "x.org/ali"),
            mapOf("name" to "Bea", "department" to "Arts", "email" to "bad", "phoneNumber" to "5552"))
        .seed("districts", mapOf("id" to 7, "name" to "North", "schools" to listOf("A", "B")), mapOf("id" to 8, "name" to "South"))
        .seed("notification_groups", mapOf("id" to 1, "name" to "Band", "orgId" to 3)).start()
    /**
     * The shadow application records started activities in order and lets permissions be granted.
     */
    private val app = shadowOf(getApplication())
    private val prefs = getApplication().getSharedPreferences("settings", 0)
    private lateinit var activity: MainActivity

    @After
    fun stop() = server.shutdown()

    private fun at(id: Int) = idleUntil(50) { activity.navController.currentDestination?.id == id }

    /**
     * Writes a user id, builds a new activity and waits for the live feed. It then fires the
     * toolbar menu item whose id equals the destination id and waits to land there.
     */
    private fun <F : Fragment> open(id: Int): F {
        getApplication().getSharedPreferences("session", 0).edit().putString("user_id", "u").commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        at(R.id.liveFeedFragment)
        shown<LiveFeedFragment>().requireBinding().toolbar.menu.performIdentifierAction(id, 0)
        at(id)
        return shown()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <F> shown() = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last() as F

    @Test
    fun settings() {
        prefs.edit().putBoolean("push_notifications", false).apply()
        val b = open<SettingsFragment>(R.id.settingsFragment).binding
        idleUntil(50) { b.districtPicker.visibility == View.VISIBLE }
        assertFalse(b.pushNotificationsSwitch.isChecked)
        assertEquals("0.1", b.root.findViewById<TextView>(R.id.version).text)
        b.pushNotificationsSwitch.performClick()
        // Tapping the switch stores true under push_notifications.
        assertEquals(true, prefs.getBoolean("push_notifications", false))
        assertEquals("North 2 schools", "${b.districtPicker.text} ${b.schoolCount.text}")
        // Each of the six links starts one activity. The regex names the kind of URI it opened, in
        // the order the links are tapped.
        assertEquals("privacy terms tel help mail market", listOf(b.privacyPolicy, b.termsOfUse, b.phoneSupport, b.helpCenter, b.submitFeedback, b.rateApp)
            .joinToString(" ") { it.performClick(); Regex("privacy|terms|tel|help|mail|market").find(app.nextStartedActivity.dataString!!)!!.value })
        b.changeDistrict.performClick()
        at(R.id.changeDistrictFragment)
        // The change-district screen receives the current district, 7.
        assertEquals(7L, activity.navController.currentBackStackEntry!!.arguments!!.getLong("districtId"))
        idleUntil(50) { shown<Fragment>().requireView().let { it is ViewGroup && it.childCount == 2 } }
        (shown<Fragment>().requireView() as ViewGroup).getChildAt(1).performClick()
        at(R.id.settingsFragment)
        shown<SettingsFragment>().binding.run { idleUntil(50) { districtPicker.visibility == View.VISIBLE && "${districtPicker.text} ${schoolCount.text}" == "South 0 schools" } }
        // The toolbar's ImageButton is its navigation button, which leads back to the live feed.
        shown<SettingsFragment>().binding.toolbar.children.first { it is ImageButton }.performClick()
        at(R.id.liveFeedFragment)
        open<SettingsFragment>(R.id.settingsFragment).binding.signOut.performClick()
        at(R.id.loginFragment)
        assertEquals(false, activity.viewModel.isLoggedIn.value)
        // Signing out lands on login with isLoggedIn false and two entries on the back stack.
        assertEquals(2, activity.navController.currentBackStack.value.size)
    }

    @Test
    fun notificationGroupTickIsStoredAndKeptOnRestart() {
        // client_id 3 matches the Band group's orgId.
        getApplication().getSharedPreferences("session", 0).edit().putInt("client_id", 3).commit()
        // Each round builds a new activity. Round 0 ticks Band, and round 1 checks that the tick
        // is still there.
        repeat(2) { round ->
            open<SettingsFragment>(R.id.settingsFragment).binding.notificationGroups.performClick()
            at(R.id.notificationGroupsFragment)
            val box = { (shown<Fragment>().view as ViewGroup).getChildAt(0) as? CheckBox }
            idleUntil(50) { box()?.text == "Band" }
            val first = box()!!.also { if (round == 0) it.performClick() }
            // In round 0 the tick must bring a new checked box view. In round 1 the first box
            // shown must already be checked and stay the same view.
            idleUntil(50) { (box() !== first) == (round == 0) && box()!!.isChecked }
        }
    }

    @Test
    fun staffAndDetails() {
        val f = open<StaffFragment>(R.id.staffFragment)
        val list = f.binding.staffList
        idleUntil(50) { list.childCount == 2 }
        assertEquals(1, list.itemDecorationCount)
        list.getChildAt(0).performClick()
        at(R.id.staffDetailBottomSheet)
        val sheet = shown<StaffDetailBottomSheet>()
        // Ali's contacts become a website with https added, his phone unchanged, and his email
        // with the HTML tags removed. Each is keyed by its label resource.
        assertEquals(hashMapOf(R.string.website to "https://x.org/ali", R.string.call to "5551", R.string.email to "ali@x.org"), sheet.viewModel.contactInfos.value)
        val rows = sheet.requireView() as ViewGroup
        idleUntil(50) { rows.childCount == 3 }
        rows.children.first { it.findViewById<TextView>(android.R.id.text1).text == "Call" }.performClick()
        // After the Call row is tapped, a granted result (0 is PERMISSION_GRANTED) for request
        // code 1 makes the sheet dial tel:5551.
        sheet.onRequestPermissionsResult(1, arrayOf(CALL_PHONE), intArrayOf(0))
        assertEquals("tel:5551", app.nextStartedActivity.dataString)
        sheet.dismiss()

        f.binding.toolbar.menu.performIdentifierAction(R.id.menu_filter, 0)
        idleUntil(50) { f.childFragmentManager.fragments.isNotEmpty() }
        val picks = (f.childFragmentManager.fragments.single() as FilterPickerDialog).childFragmentManager.fragments.single().requireView() as RecyclerView
        idleUntil(50) { picks.childCount == 1 }
        picks.getChildAt(0).performClick()
        // Picking the one filter row lights the filter icon at full alpha, and the list narrows to
        // one staff member.
        assertEquals(255, f.binding.toolbar.getChildAt(0).findViewById<View>(R.id.menu_filter).background.alpha)
        idleUntil(50) { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.staffEmail).performClick()
        // The email "bad" is passed through unchanged as the single EXTRA_EMAIL recipient.
        assertEquals("bad", app.nextStartedActivity.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // With CALL_PHONE already granted, tapping the phone dials directly.
        app.grantPermissions(CALL_PHONE)
        list.getChildAt(0).findViewById<View>(R.id.staffPhone).performClick()
        assertEquals("tel:5552", app.nextStartedActivity.dataString)

        f.binding.toolbar.menu.performIdentifierAction(R.id.action_search, 0)
        // Five queries are set back to back. Only the final "zz" ever reaches the backend as a
        // search parameter, and it matches nobody, so the empty view shows.
        listOf("b", "be", " ", "b", "zz").forEach { (f.binding.toolbar.menu.findItem(R.id.action_search).actionView as SearchView).setQuery(it, false) }
        idleUntil(50) { f.binding.emptyView.visibility == View.VISIBLE }
        assertEquals(listOf("zz"), List(server.requestCount) { server.takeRequest() }.mapNotNull { it.requestUrl!!.queryParameter("search") })
        activity.navController.navigate(R.id.settingsFragment)
        activity.navController.popBackStack()
        at(R.id.staffFragment)
        val menu = f.binding.toolbar.menu
        menu.performIdentifierAction(R.id.action_search, 0)
        // After navigating away and back, the search view expands again with "zz" kept.
        assertEquals("zz", (menu.findItem(R.id.action_search).actionView as SearchView).query.toString())
        // The first back press only collapses the expanded search and leaves the staff screen in
        // place.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(menu.findItem(R.id.action_search).isActionViewExpanded)
        assertEquals(R.id.staffFragment, activity.navController.currentDestination?.id)
    }
}
