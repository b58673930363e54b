/*
 * Handles LiveData emissions for the main activity: one kind opens the message thread fragment on
 * any change, the other turns a RoomsDestination into navigation. On the destination path, rooms
 * availability in the view model decides between tapping the rooms menu button and switching the
 * NavController to the rooms graph. After that switch, the destination's subtype picks the room to
 * select and load and the nested graph to enter.
 */
package app.main.callbacks;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.branelor.app.main.activity.MainActivity;
import com.branelor.bryantx.R;

import common.Resource;

import databinding.ActivityMainBinding;

import androidx.navigation.NavController;

import extensions.DateUtils;

import com.branelor.rooms.message_thread.ui.MessagesThreadFragment;

public final class RouteObserver implements Observer<Object> {

    // Selects which of the callbacks below this instance runs.
    public final int kind;
    public final MainActivity activity;

    public RouteObserver(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity owner = this.activity;
                owner.showFragment(new MessagesThreadFragment());
                return;

            default:
                MainActivity mainActivity = this.activity;
                RoomsDestination route = (RoomsDestination) obj;
                Resource<Boolean> roomsAvailability = mainActivity.getViewModel().roomsAvailability.getValue();

                // If orFalse of the availability data (null when no resource is held yet) returns
                // false, the rooms menu button is clicked and the route itself is not used.
                if (!DateUtils.orFalse(roomsAvailability == null ? null : roomsAvailability.getData())) {
                    ((ActivityMainBinding) mainActivity.getBinding()).roomsMenuButton.performClick();

                } else {
                    // The graph is replaced only when another one is active, since setGraph
                    // restarts navigation at the new graph's start destination and would discard
                    // the current rooms back stack.
                    if (mainActivity.getNavController().getGraph().getId() != R.id.rooms_navigation_graph) {
                        mainActivity.getNavController().setGraph(R.navigation.rooms_navigation_graph);
                    }

                    if (route instanceof RoomsDestination.Streams) {
                        mainActivity.getViewModel().selectRoom(route.getRoomId());
                        mainActivity.getViewModel().loadRoom();
                        mainActivity.navigateTo(R.id.streams_nav_graph);

                    } else if (route instanceof RoomsDestination.Classwork) {
                        mainActivity.getViewModel().selectRoom(route.getRoomId());
                        mainActivity.getViewModel().loadRoom();
                        mainActivity.navigateTo(R.id.classwork_list_nav_graph);

                    } else if (route instanceof RoomsDestination.Chat) {
                        mainActivity.getViewModel().selectRoom(route.getRoomId());
                        mainActivity.getViewModel().loadRoom();
                        NavController navController = mainActivity.getNavController();
                        Bundle bundle = new Bundle();
                        // The thread id travels to the messages graph as the chatThreadId
                        // argument.
                        bundle.putString("chatThreadId", ((RoomsDestination.Chat) route).chatThreadId);
                        navController.navigate(R.id.messages_nav_graph, bundle, null, null);

                    } else {
                        // Any other destination goes to the streams fragment without selecting or
                        // loading a room.
                        mainActivity.navigateTo(R.id.streams_fragment);
                    }
                }
                return;
        }
    }
}
