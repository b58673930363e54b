/*
 * Robolectric tests drive MainActivity against a StubBackend seeded with two dining menus, their
 * items, and two live feed filters with one feed entry each. open navigates to a destination and
 * waits until the shown fragment reports itself ready. click fires a toolbar menu item and returns
 * the single child fragment that item opens. The tests check the dining filter bottom sheet, that
 * dining reacts only to DINING updates, the live feed filter picker together with its toolbar icon
 * alpha, and that DispatchRunnable finishes a job without a reschedule.
 */
package app.filters

import android.app.job.JobParameters
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.branelor.app.live_feed.ui.LiveFeedFragment
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.media.dining.ui.DiningFragment
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.chip.Chip
import filtermodels.FilterItem
import filterpicker.FilterPickerDialog
import livefeed.LiveFeedHub
import livefeed.LiveFeedSectionType.*
import livefeed.LiveFeedUpdate
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJobService
import stub.StubBackend
import stub.idleUntil

@RunWith(RobolectricTestRunner::class)
class FiltersTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started stub, which stop
     * shuts down afterwards.
     */
    private val server = StubBackend().seed("dining_menus", mapOf("id" to 1, "name" to "Am"), mapOf("id" to 2, "name" to "Pm"))
        .seed("dining_items", mapOf("name" to "Egg", "menu_id" to 1), mapOf("name" to "Soup", "menu_id" to 2))
        .seed("live_feed_filters", mapOf("id" to 1, "name" to "F"), mapOf("id" to 2, "name" to "B"))
        .seed("live_feed", mapOf("source" to "DINING", "filter_id" to 1, "items" to listOf(mapOf("name" to "Pie"))),
            mapOf("source" to "NOTIFICATIONS", "filter_id" to 2, "items" to listOf(mapOf("name" to "Late")))).start()

    @After
    fun stop() = server.shutdown()

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> open(id: Int, ready: (T) -> Boolean): T {
        // The shared hub is set before each launch, so any value left by an earlier test is
        // replaced before the screen observes it.
        LiveFeedHub.updates.value = LiveFeedUpdate(NOTIFICATIONS)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.navController.navigate(id)
        val host = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
        // as? yields null for any other fragment type, so the wait goes on until the expected
        // screen is primary and passes ready.
        idleUntil(20) { (host.primaryNavigationFragment as? T)?.let(ready) == true }
        return host.primaryNavigationFragment as T
    }

    private fun dining() = open<DiningFragment>(R.id.diningFragment) { it.viewModel.menus.value != null }
    private fun shown(f: DiningFragment) = f.requireView().findViewById<TextView>(R.id.dining_items).text.toString()
    private fun <T> click(f: Fragment, bar: Int, item: Int): T {
        assertTrue(f.requireView().findViewById<Toolbar>(bar).menu.performIdentifierAction(item, 0))
        idleUntil(20) { f.childFragmentManager.fragments.isNotEmpty() }
        // single() fails the test if the menu action opened more or fewer than one child fragment.
        @Suppress("UNCHECKED_CAST") return f.childFragmentManager.fragments.single() as T
    }
    private fun sheet(f: DiningFragment) = click<FiltersBottomSheet>(f, R.id.dining_toolbar, R.id.menu_filter)
    /**
     * The sheet's done control is taken as the last child of its coordinator.
     */
    private fun done(s: FiltersBottomSheet) = s.requireDialog().findViewById<ViewGroup>(R.id.coordinator).let { it.getChildAt(it.childCount - 1) }

    @Test
    fun diningFilterSheetPicksAndClearsMenu() {
        val f = dining()
        assertEquals("Egg\nSoup", shown(f))
        var s = sheet(f)
        @Suppress("DEPRECATION")
        assertArrayEquals(arrayOf(FilterItem(1, "Am"), FilterItem(2, "Pm")), s.requireArguments().getSerializable("filters") as Array<*>)
        val chips = s.binding.cgFilters
        assertEquals(View.NO_ID, chips.checkedChipId)
        assertTrue(done(s).height > 0)
        // The chip group's bottom margin must equal the done view's height.
        assertEquals(done(s).height, (chips.layoutParams as MarginLayoutParams).bottomMargin)
        chips.getChildAt(1).performClick()
        assertEquals(2L, s.viewModel.selectedFilterId.value)
        // A second click on the checked chip keeps filter 2, so a pick is not toggled off by
        // tapping it again.
        chips.getChildAt(1).performClick()
        assertEquals(2L, s.viewModel.selectedFilterId.value)
        done(s).performClick()
        // Done closes the sheet, and the list narrows to menu 2's only item, Soup.
        idleUntil(20) { f.childFragmentManager.fragments.isEmpty() && shown(f) == "Soup" }
        s = sheet(f)
        assertTrue((s.binding.cgFilters.getChildAt(1) as Chip).isChecked)
        // Clear unchecks every chip; done then brings back both menus' items.
        s.requireView().findViewById<View>(R.id.filters_clear).performClick()
        assertEquals(View.NO_ID, s.binding.cgFilters.checkedChipId)
        done(s).performClick()
        idleUntil(20) { shown(f) == "Egg\nSoup" }
    }

    @Test
    fun diningTakesOnlyDiningUpdates() {
        val f = dining()
        // A NOTIFICATIONS update with items leaves the list as it was, while a DINING update
        // replaces it whole: Egg and Soup give way to Jam.
        LiveFeedHub.updates.value = LiveFeedUpdate(NOTIFICATIONS, listOf(mapOf("name" to "X", "menu_id" to 1)))
        assertEquals("Egg\nSoup", shown(f))
        LiveFeedHub.updates.value = LiveFeedUpdate(DINING, listOf(mapOf("name" to "Jam", "menu_id" to 1)))
        assertEquals("Jam", shown(f))
    }

    /**
     * The feed counts as ready once filters are loaded and both seeded entries are on screen.
     */
    private fun feed() = open<LiveFeedFragment>(R.id.liveFeedFragment) { it.viewModel.filters.value != null && rows(it).size == 2 }
    private fun rows(f: LiveFeedFragment) = f.requireBinding().feedList.let { l -> (0 until l.childCount).map { (l.getChildAt(it) as TextView).text } }
    private fun alpha(f: LiveFeedFragment) = f.requireBinding().toolbar.findViewById<View>(R.id.live_feed_filter).background.alpha
    private fun picker(f: LiveFeedFragment) = click<FilterPickerDialog>(f, R.id.live_feed_toolbar, R.id.live_feed_filter).let { p ->
        p to (p.childFragmentManager.fragments.single().requireView() as RecyclerView).also { l -> idleUntil(20) { l.childCount == 2 } }
    }

    @Test
    fun liveFeedFilterPickedFromListNarrowsFeed() {
        val f = feed()
        // Alpha 25 is expected with no filter picked, and 255 once one is picked.
        assertEquals(25, alpha(f))
        val list = picker(f).second
        assertEquals("B", (list.getChildAt(1) as TextView).text)
        // Picking the first row, filter F with id 1, leaves only the DINING entry, shown as source
        // and item name.
        list.getChildAt(0).performClick()
        idleUntil(20) { rows(f) == listOf("DINING: Pie") }
        assertEquals(255, alpha(f))
        picker(f).first.requireView().findViewById<View>(R.id.filter_picker_clear).performClick()
        // Clearing brings back both rows and closes the picker.
        idleUntil(20) { rows(f).size == 2 && f.childFragmentManager.fragments.isEmpty() }
        assertEquals(25, alpha(f))
    }

    @Test
    fun uploadDoneFinishesJobWithoutReschedule() {
        val service = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // The job runs with JobParameters read from an empty Parcel. ShadowJobService then records
        // whether jobFinished was called and with which reschedule flag.
        DispatchRunnable(service, JobParameters.CREATOR.createFromParcel(Parcel.obtain()), 1).run()
        val job = Shadow.extract<ShadowJobService>(service)
        assertTrue(job.isJobFinished && !job.isRescheduleNeeded)
    }
}
