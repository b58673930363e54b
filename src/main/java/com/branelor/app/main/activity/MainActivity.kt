/*
 * Main activity. In onCreate it wires the buttons and subscribes to the view model's streams after
 * BaseActivity has set the binding. It shows or hides the toolbar and the new-thread button,
 * switches to the main graph when main mode turns on, and clears the back stack on a home event.
 * Other fragments show as dialogs or over the navigation host.
 */
package com.branelor.app.main.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.filters.FragmentObserver
import app.filters.ObserverDispatcher
import app.main.callbacks.ActionClickListener
import app.main.callbacks.MainViewModel
import app.main.callbacks.MenuObserver
import app.main.callbacks.RouteObserver
import app.main.callbacks.StartupObserver
import app.main.callbacks.UiStateObserver
import app.observers.ValueDispatcher
import base.AppViewModelFactory
import base.BaseActivity
import com.branelor.bryantx.R
import databinding.ActivityMainBinding
import managers.ManagerFunctions

/** The launcher: hosts the app's navigation and routes the start, the rooms and the notifications. */
class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * The factory hands the Application to a view model constructor that takes one.
     */
    val viewModel: MainViewModel by viewModels { AppViewModelFactory(application) }

    @JvmField val managerFunctions = ManagerFunctions()

    /**
     * Looked up on every access; first throws when no NavHostFragment is attached.
     */
    private val navHost get() = supportFragmentManager.fragments.first { it is NavHostFragment } as NavHostFragment

    val navController: NavController
        get() = navHost.navController

    override fun getLayoutId() = R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run first: it inflates the layout and sets binding.
        super.onCreate(savedInstanceState)
        binding.managerFunctionsButton.setOnClickListener(ActionClickListener(this, 0))
        binding.roomsMenuButton.setOnClickListener(ActionClickListener({ viewModel.openRoomsMenu() }, 1))
        binding.newThreadButton.setOnClickListener(ActionClickListener({ viewModel.newThread() }, 1))
        // Several observers share a class and differ only in the index passed with this activity.
        viewModel.startup.observe(this, StartupObserver(this, 0))
        viewModel.message.observe(this, StartupObserver(this, 1))
        viewModel.newThreadRequest.observe(this, RouteObserver(this, 0))
        viewModel.route.observe(this, RouteObserver(this, 1))
        viewModel.roomsMenu.observe(this, MenuObserver(this, 0))
        viewModel.isLoggedIn.observe(this, MenuObserver(this, 1))
        viewModel.unreadCount.observe(this, UiStateObserver(this, 0))
        // isLoggedIn has two observers here; both run on each change.
        viewModel.isLoggedIn.observe(this, ValueDispatcher(this, 1))
        viewModel.roomState.observe(this, ObserverDispatcher(this, 1))
        viewModel.navigationEvent.observe(this, FragmentObserver(this, 1))
        viewModel.isVisible.observe(this) { binding.toolbar.isVisible = it }
        viewModel.mainMode.observe(this) { main ->
            binding.newThreadButton.isVisible = !main
            // Sets the graph only when the main graph is not already set, so a repeated true does
            // not reset the back stack.
            if (main && navController.graph.id != R.id.main_nav_graph) navController.setGraph(R.navigation.main_nav_graph)
        }
        viewModel.home.observe(this) { event ->
            event.getContentIfNotHandled()?.takeIf { it != navController.currentDestination?.id }?.let {
                // Pops the whole graph, inclusive, so the home destination is left as the only
                // entry.
                navController.navigate(it, null, NavOptions.Builder().setPopUpTo(navController.graph.id, true).build())
            }
        }
    }

    /** Shows a dialog, or a screen in the navigation host's place until back. */
    fun showFragment(fragment: Fragment) {
        // Dialogs are tagged with their simple class name; otherwise the host is hidden and the
        // fragment added to the same container on the back stack, so back removes it and shows the
        // host again.
        if (fragment is DialogFragment) fragment.show(supportFragmentManager, fragment.javaClass.simpleName)
        else supportFragmentManager.beginTransaction().hide(navHost).add(R.id.nav_host_fragment, fragment).addToBackStack(null).commit()
    }

    fun navigateTo(destinationId: Int) {
        // Single top: a destination already on top is reused instead of stacking a copy.
        navController.navigate(destinationId, null, NavOptions.Builder().setLaunchSingleTop(true).build())
    }
}
