/*
 * Robolectric checks of CalendarView bound to one shared BaseCalendarViewModel. One check covers
 * how the first-day setting shapes the weekday header. The other drives the view's ViewPager2, so
 * the model's month list grows at either end while the title and current page stay in step. It
 * also tracks the view's own lifecycle as it is attached, detached and re-attached, and counts
 * adapter redraws across selection changes.
 */
package com.branelor.calendar.ui

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle.State.*
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import calendar.BaseCalendarViewModel
import com.branelor.bryantx.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import settings.DateSettings

@RunWith(RobolectricTestRunner::class)
class CalendarViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val vm = BaseCalendarViewModel()

    /**
     * Each call builds a fresh view, but all views share the one vm. The date format and first day
     * are saved before setViewModel binds the view to the model.
     */
    private fun calendar(firstDay: String) = CalendarView(activity, Robolectric.buildAttributeSet().build()).also {
        DateSettings.init(activity)
        DateSettings.getInstance().save("MMM d yyyy", firstDay)
        it.setViewModel(vm)
    }

    private fun months(size: Int) {
        // Polls up to 300 times with 10 ms sleeps, about three seconds, running queued main-looper
        // work each time. It returns as soon as the list reaches the wanted size, and otherwise
        // falls through silently.
        repeat(300) { ShadowLooper.idleMainLooper(); if (vm.months.value!!.size == size) return; Thread.sleep(10) }
    }

    @Test
    fun weekdaysFollowFirstDaySetting() = assertEquals("Fri Sat Sun", listOf("sat", "sun", "mon").joinToString(" ") { calendar(it).findViewById<TextView>(R.id.labelA).text })

    @Test
    fun pagesLoadMonthsAndRedrawWhileAttached() {
        val view = calendar("sun")
        val host = FrameLayout(activity).also { activity.setContentView(it) }
        // Starts with the state before attaching, which is INITIALIZED.
        val states = mutableListOf(view.lifecycle.currentState)
        host.addView(view)
        val pager = view.findViewById<ViewPager2>(R.id.viewPager)
        var redraws = 0
        pager.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { redraws++ } })
        val first = vm.months.value!!.first()
        pager.setCurrentItem(3, false)
        assertEquals(vm.months.value!![3].title, vm.monthTitle.value)
        months(37)
        // The list grew from 25 to 37 by twelve months at the front. The old first month moves to
        // index 12, and the pager moves from 3 to 15 so the same month stays shown.
        assertEquals(first, vm.months.value!![12])
        assertEquals(vm.months.value!![15].title to 15, vm.monthTitle.value to pager.currentItem)
        // Page 35 is near the end, so twelve more months are appended, giving 49.
        pager.setCurrentItem(35, false)
        months(49)
        vm.selection.value = "2024-05-04"
        states += view.lifecycle.currentState
        host.removeView(view)
        states += view.lifecycle.currentState
        vm.selection.value = null
        // After the selection is set while attached and cleared while detached, three redraws have
        // been seen in all.
        assertEquals(3, redraws)
        host.addView(view)
        // The first attach reaches STARTED, detaching drops to CREATED, and re-attaching reaches
        // RESUMED, with exactly one more redraw.
        assertEquals(listOf(INITIALIZED, STARTED, CREATED, RESUMED), states + view.lifecycle.currentState)
        assertEquals(4, redraws)
    }
}
