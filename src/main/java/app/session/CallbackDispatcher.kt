/*
 * Routes several unrelated callbacks through one object that holds an untyped target. Each
 * callback casts the target to the type it needs, so an instance only works for the callbacks that
 * match the target it was built with, and any other call throws ClassCastException. The result
 * callback registers a string token for the repository's current user. The provider callback
 * connects an analytics connector to Crashlytics under one of two origins and replays events
 * collected earlier. The menu callback opens the dining filter sheet with the current menus and
 * selection.
 */
package app.session

import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import com.branelor.bryantx.R
import com.branelor.media.dining.ui.DiningFragment

import dining.FilterResetCallback
import dining.FilterSelectedCallback

import app.filters.FiltersBottomSheet as FilterDialogFragment

import java.io.Serializable
import java.util.concurrent.TimeUnit

import rh.n

class CallbackDispatcher(val target: Any) :
    aj.e_2,
    Toolbar.OnMenuItemClickListener,
    th.a_2.a_3,
    ul.a_2.a_3 {

    override fun c(): Any? {
        (target as n).i.h()
        return null
    }

    override fun d(result: Any?) {
        // The target must be a SessionRepository and result a String. A null result also fails the
        // cast.
        val repository = target as SessionRepository
        val token = result as String
        // Uses the user id held at the moment the token arrives.
        repository.registerDeviceToken(repository.userId.value, token)
    }

    override fun e(provider: ul.b_2?) {
        val proxy = target as wk.a_2
        c.c_2.w.i("AnalyticsConnector now available.")
        // The provider must not be null; the !! throws otherwise.
        val analyticsConnector = provider!!.get() as tk.a_2
        val connector = v2.i_2(analyticsConnector, 3)
        val listener: wk.b_2 = wk.b_2()
        // Tries the "clx" origin first. A null return means the listener was not registered.
        var registration = analyticsConnector.a("clx", listener)
        if (registration == null) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null
                )
            }
            // Falls back to the "crash" origin and warns only if this fallback succeeds.
            registration = analyticsConnector.a("crash", listener)
            if (registration != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null
                )
            }
        }
        if (registration != null) {
            c.c_2.w.i("Registered Firebase Analytics listener.")
            val handler: h3.a_2 = h3.a_2(1)
            // Wraps the connector with a 500 millisecond setting.
            val batchingHandler =
                yk.c_2(connector, 500, TimeUnit.MILLISECONDS)
            // Holding the proxy lock keeps the replay of proxy.d and the swap of both handlers in
            // one step for any other code that locks the proxy.
            synchronized(proxy) {
                // Replay the events collected before the listener was registered
                for (breadcrumb in proxy.d) {
                    handler.c(breadcrumb)
                }
                listener.b = handler
                listener.a = batchingHandler
                proxy.c = handler
                proxy.b = batchingHandler
            }
        } else {
            // Both origins returned null, so no handlers are installed and the proxy keeps its
            // current ones.
            c.c_2.w.A("Could not register Firebase Analytics listener; a listener is already registered.")
        }
    }

    /**
     * Returns true for every item, so a click is reported as handled even when it is not the
     * filter item.
     */
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        val diningFragment = target as DiningFragment
        if (menuItem!!.itemId == R.id.menu_filter) {
            // Falls back to -1 when no menu is selected.
            val selectedId = diningFragment.viewModel.selectedMenu.value?.id?.toLong() ?: -1L
            diningFragment.childFragmentManager.run {
                val viewModel = diningFragment.viewModel
                val filters = viewModel.menus.value?.map {
                    viewModel.filterMapper.map(it.id, it.name)
                }?.toTypedArray() ?: emptyArray()
                val onFilterSelected = FilterSelectedCallback(diningFragment)
                val onFilterReset = FilterResetCallback(diningFragment)
                val fragment = FilterDialogFragment()
                fragment.onFilterSelected = onFilterSelected
                fragment.onNoFilterSelected = onFilterReset
                val args = Bundle()
                // A Kotlin array is a Java array, which implements Serializable, so the cast
                // succeeds.
                args.putSerializable("filters", filters as Serializable)
                args.putLong("selected_filter_id", selectedId)
                fragment.arguments = args
                // Inside run, this is the child fragment manager. The sheet is tagged with its
                // simple class name.
                fragment.show(this, FilterDialogFragment::class.java.simpleName)
                return true
            }
        }
        return true
    }
}
