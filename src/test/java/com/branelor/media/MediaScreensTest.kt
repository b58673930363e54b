/*
 * Robolectric checks of the media screens inside the real MainActivity, each against a StubBackend
 * seeded by the check itself. They cover event filtering and calendar intents, forms reached from
 * the live feed, form v2 results and errors, and pages given as URL or HTML. They also cover
 * athletics filters shared through LiveFeedHub, and news and notifications reloaded by hub
 * updates. open() navigates and then returns whatever fragment the nav host shows. Screens reached
 * by tapping the live feed are fetched with destination 0, which skips navigation.
 */
package com.branelor.media

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.observers.ValueDispatcher
import com.branelor.app.live_feed.ui.LiveFeedFragment
import com.branelor.app.main.activity.MainActivity
import com.branelor.bryantx.R
import com.branelor.media.athletics.ui.AthleticsFragment
import com.branelor.media.events.ui.EventsFragment
import com.branelor.media.forms.ui.FormsFragment
import com.branelor.media.forms_v2.details.FormV2DetailsFragment
import com.branelor.media.news.ui.NewsFragment
import com.branelor.media.pages.ui.PagesFragment
import eventmodels.CalendarEvent
import filtermodels.FilterItem
import filterpicker.FilterPickerDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import livefeed.LiveFeedFilterState
import livefeed.LiveFeedHub
import livefeed.LiveFeedSection
import livefeed.LiveFeedSectionType.*
import livefeed.LiveFeedUpdate
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pagesui.PageDownloadListener
import sections.SectionFilters
import sections.SectionType
import stub.StubBackend
import stub.idleUntil

@RunWith(RobolectricTestRunner::class)
class MediaScreensTest {
    private val backend = StubBackend()
    private val server = backend.start()
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun stop() = server.shutdown()

    @Suppress("UNCHECKED_CAST")
    private fun <F : Fragment> open(destination: Int, vararg args: Pair<String, Any>): F {
        if (destination != 0) activity.navController.navigate(destination, bundleOf(*args))
        idleUntil()
        // The unchecked cast is only checked where the caller uses the result, so a wrong type
        // argument fails there.
        return activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as F
    }

    @Test
    fun eventsFilterFeedAndCalendar() {
        // filterId alternates 0 and 1, so 15 of the 30 events carry filter 1.
        repeat(30) { backend.seed("events", mapOf("title" to "Game $it", "filterId" to it % 2, "startDate" to "2026-05-04 18:00:00", "endDate" to "2026-05-04 20:30:00")) }
        backend.seed("event_filters", mapOf("id" to 1, "name" to "Odd"))
        val f = open<EventsFragment>(R.id.eventsFragment)
        idleUntil { f.adapter.itemCount == 30 && f.viewModel.filters.value != null }
        // The filter button's background alpha marks whether a filter is set: 25 with none and 255
        // with one.
        val button = f.binding.toolbar.getChildAt(0).findViewById<View>(R.id.events_filter)
        assertEquals(25, button.background.alpha)
        // Opens the picker and calls its selection callback directly with filter 1.
        val pick = {
            button.performClick()
            idleUntil()
            (f.childFragmentManager.fragments.last() as FilterPickerDialog).onSingleSelection(FilterItem(1L, "Odd"))
        }
        f.binding.eventsList.scrollToPosition(29)
        pick()
        idleUntil { f.adapter.itemCount == 15 }
        assertEquals(255, button.background.alpha)
        // The list was scrolled to its end before filtering. Picking a filter brings it back to
        // the top.
        assertEquals(0, (f.binding.eventsList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        // A new filter-1 event seeded without dates appears after the same filter is picked again,
        // giving 16.
        backend.seed("events", mapOf("title" to "Dance", "filterId" to 1))
        pick()
        idleUntil { f.adapter.itemCount == 16 }

        // The first filtered row is "Game 1", since 1 % 2 is 1. Tapping it starts an ACTION_INSERT
        // intent with no eventLocation extra.
        f.binding.eventsList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_INSERT, "Game 1", false), listOf(intent.action, intent.getStringExtra("title"), intent.hasExtra("eventLocation")))
        // endTime is the end date parsed with this pattern in the default time zone, in
        // milliseconds.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-05-04 20:30:00")!!.time, intent.getLongExtra("endTime", 0))
        // A startDate of "May 4" makes the dispatcher throw ParseException, and no activity is
        // started.
        assertThrows(ParseException::class.java) { ValueDispatcher(f, 3).onChanged(CalendarEvent(startDate = "May 4")) }
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun formsSectionAndSubmit() {
        // A PAGES section set on the hub leaves the forms web view with no URL loaded.
        LiveFeedHub.sections.value = LiveFeedSection(PAGES, "Menu", "https://school.example/menu")
        assertNull(shadowOf(open<FormsFragment>(R.id.formsFragment).binding.webView).lastLoadedUrl)
        // A FORMS item in the live feed carries the name and URL that the forms screen shows once
        // the item is tapped.
        backend.seed("live_feed", mapOf("source" to "FORMS", "items" to listOf(mapOf("name" to "Field trip", "url" to "https://school.example/form"))))
        val feed = open<LiveFeedFragment>(R.id.liveFeedFragment).requireBinding().feedList
        idleUntil { feed.childCount == 1 }
        feed.getChildAt(0).performClick()
        val f = open<FormsFragment>(0)
        assertEquals("Field trip", f.binding.titleText.text.toString())
        assertEquals("https://school.example/form", shadowOf(f.binding.webView).lastLoadedUrl)
        f.bSubmit.performClick()
        // Submitting hides the button but keeps its space, and sets submitting.
        assertTrue(f.bSubmit.visibility == View.INVISIBLE && f.submitting)
    }

    @Test
    fun formV2ResultOrError() {
        backend.seed("forms_v2", mapOf("id" to 5, "name" to "Trip")).seed("live_feed", mapOf("source" to "FORMS", "items" to listOf(mapOf("form_id" to 5))))
        val feed = open<LiveFeedFragment>(R.id.liveFeedFragment).requireBinding().feedList
        idleUntil { feed.childCount == 1 }
        feed.getChildAt(0).performClick()
        var f = open<FormV2DetailsFragment>(0)
        idleUntil { f.requireBinding().nameText.text == "Trip" }
        f.requireBinding().submitButton.performClick()
        idleUntil { activity.navController.currentDestination!!.id == R.id.liveFeedFragment }
        // A successful submit pops back to the live feed and leaves the form name under
        // "formResult" in that entry's saved state.
        assertEquals("Trip", activity.navController.currentBackStackEntry!!.savedStateHandle.get<String>("formResult"))
        // Form 6 is not seeded, so submitting it shows the submit error snackbar instead.
        f = open(R.id.formV2DetailsFragment, "formId" to 6L)
        f.requireBinding().submitButton.performClick()
        idleUntil { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == activity.getString(R.string.submit_form_error) }
    }

    @Test
    fun pagesUrlOrHtml() {
        val html = "<a href=\"http://x.org\">x</a>"
        // Page 1's content is a URL, which the web view loads. Page 2's content is HTML, which it
        // loads as data.
        backend.seed("pages", mapOf("id" to 1, "content" to "https://school.example/docs/page"), mapOf("id" to 2, "content" to html))
        var web = shadowOf(open<PagesFragment>(R.id.pagesFragment, "pageId" to 1L).requireBinding().webView)
        idleUntil { web.lastLoadedUrl == "https://school.example/docs/page" }
        (web.downloadListener as PageDownloadListener).onDownloadStart("menu.pdf", null, null, null, 0)
        assertEquals("https://school.example/docs/menu.pdf", shadowOf(activity).nextStartedActivity.dataString)
        web = shadowOf(open<PagesFragment>(R.id.pagesFragment, "pageId" to 2L).requireBinding().webView)
        // HTML content is loaded as Base64 without padding.
        idleUntil { web.lastLoadData?.data == Base64.encodeToString(html.toByteArray(), Base64.NO_PADDING) }
    }

    @Test
    fun athleticsFiltersListOrEmpty() {
        backend.seed("athletics", mapOf("title" to "Soccer", "filterId" to 7), mapOf("title" to "Tennis", "filterId" to 8))
        // Filters for the EVENTS section do not apply to athletics, so both items stay and the
        // filter list is empty.
        LiveFeedHub.sectionFilters.value = SectionFilters(SectionType.EVENTS, listOf(LiveFeedFilterState(9L)))
        val f = open<AthleticsFragment>(R.id.athleticsFragment)
        idleUntil { f.adapter.itemCount == 2 && f.binding.athleticsList.isShown }
        assertEquals(emptyList<Any>(), f.viewModel.filters.value)
        // An ATHLETICS filter with id 9 matches neither item, so the empty text replaces the list.
        LiveFeedHub.sectionFilters.value = SectionFilters(SectionType.ATHLETICS, listOf(LiveFeedFilterState(9L)))
        idleUntil { f.binding.emptyText.isShown && !f.binding.athleticsList.isShown }
        backend.seed("athletics_filters", mapOf("id" to 7, "name" to "Soccer"))
        f.requireView().findViewById<Toolbar>(R.id.athleticsToolbar).menu.performIdentifierAction(R.id.events_filter, 0)
        idleUntil { f.childFragmentManager.fragments.isNotEmpty() }
        // The picker dialog hosts one child fragment whose root is the RecyclerView of choices. It
        // shows one row for the seeded filter 7.
        val picks = (f.childFragmentManager.fragments.single() as FilterPickerDialog).childFragmentManager.fragments.single().requireView() as RecyclerView
        idleUntil { picks.childCount == 1 }
        picks.getChildAt(0).performClick()
        // Picking filter 7 leaves only Soccer.
        idleUntil { f.adapter.itemCount == 1 && f.binding.athleticsList.isShown && !f.binding.emptyText.isShown }
    }

    @Test
    fun newsPagesAndNotificationUpdates() {
        repeat(25) { backend.seed("news", mapOf("title" to "News $it")) }
        val news = open<NewsFragment>(R.id.newsFragment).newsAdapter
        idleUntil { news.itemCount == 25 }
        // All 25 seeded news items load, in seeding order.
        assertEquals("News 24", news.currentList!![24]!!.title)

        backend.seed("notifications", mapOf("title" to "Snow day"))
        // Setting a DINING update before the notifications screen exists still lets the screen
        // load its one notification.
        LiveFeedHub.updates.value = LiveFeedUpdate(DINING)
        val list = open<Fragment>(R.id.notificationsFragment).requireView() as RecyclerView
        idleUntil { list.adapter!!.itemCount == 1 }
        backend.seed("notifications", mapOf("title" to "Early release"))
        LiveFeedHub.updates.value = LiveFeedUpdate(DINING)
        // The sleep gives any reload triggered by the second DINING update time to arrive. The
        // count staying at 1 shows that DINING updates do not reload notifications.
        Thread.sleep(300)
        idleUntil()
        assertEquals(1, list.adapter!!.itemCount)
        // A NOTIFICATIONS update reloads the list and picks up the second notification.
        LiveFeedHub.updates.value = LiveFeedUpdate(NOTIFICATIONS)
        idleUntil { list.adapter!!.itemCount == 2 }
    }
}
