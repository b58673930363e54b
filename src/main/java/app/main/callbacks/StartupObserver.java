/*
 * Decides the first screen once a Boolean arrives, or shows a message on the main layout for an
 * Integer, depending on kind. On the Boolean path it copies the notification extras from the
 * launch intent into the view model. It then combines login state, rooms login state and rooms
 * availability to choose between opening the notification, showing rooms, or showing home in main
 * or non-main mode.
 */
package app.main.callbacks;

import android.view.View;

import androidx.lifecycle.Observer;

import base.BaseActivity;
import common.DateFormatter;

import com.branelor.app.main.activity.MainActivity;

import common.Resource;

import databinding.ActivityMainBinding;

import extensions.DateUtils;

public final class StartupObserver implements Observer<Object> {

    // Selects which of the callbacks below this instance runs.
    public final int kind;
    public final MainActivity activity;

    public StartupObserver(MainActivity mainActivity, int kind) {

        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = this.activity;
                Boolean bool = (Boolean) obj;

                if (bool != null) {
                    bool.booleanValue();
                    // Hand the notification extras of the launch intent to the view model.
                    MainViewModel viewModel = mainActivity.getViewModel();
                    // Absent extras become 0 and empty strings, so the checks below see empty
                    // content rather than null.
                    long longExtra = mainActivity.getIntent().getLongExtra("open_notifications_section", 0L);
                    String stringExtra = mainActivity.getIntent().getStringExtra("content");
                    if (stringExtra == null) {
                        stringExtra = "";
                    }
                    String stringExtra2 = mainActivity.getIntent().getStringExtra("content_type");
                    if (stringExtra2 == null) {
                        stringExtra2 = "";
                    }
                    viewModel.openNotificationsSection = longExtra;
                    viewModel.content = stringExtra;
                    viewModel.contentType = stringExtra2;
                    MainViewModel mainViewModel = mainActivity.getViewModel();

                    // The home screen in main mode is the plain outcome when the user is logged in
                    // and neither notification content nor type arrived; every other case goes
                    // through the rooms checks.
                    if (!mainViewModel.isLoggedIn.getValue().booleanValue() || !mainViewModel.contentType.isEmpty() || !mainViewModel.content.isEmpty()) {
                        Boolean bool2 = null;
                        // First rooms branch: rooms logged in and orFalse of the availability data
                        // true. For example, with content "x" from a notification it calls
                        // openNotification; with both fields empty per DateUtils.isEmpty it shows
                        // rooms.
                        if (mainViewModel.isRoomsLoggedIn.getValue().booleanValue()) {
                            Resource<Boolean> availability = mainViewModel.roomsAvailability.getValue();
                            Boolean bool3 = availability == null ? null : availability.getData();
                            if (DateUtils.orFalse(bool3)) {

                                if (!DateUtils.isEmpty(mainViewModel.contentType) || !DateUtils.isEmpty(mainViewModel.content)) {
                                    mainViewModel.openNotification();
                                    return;
                                }
                                mainViewModel.showRooms();
                                return;
                            }
                        }
                        // Second rooms branch: rooms logged in but availability not confirmed
                        // (null resource or orFalse false) sets non-main mode and calls showHome
                        // and then showRooms, in that order.
                        if (mainViewModel.isRoomsLoggedIn.getValue().booleanValue()) {
                            Resource<Boolean> availability2 = mainViewModel.roomsAvailability.getValue();
                            if (availability2 != null) {
                                bool2 = availability2.getData();
                            }
                            if (!DateUtils.orFalse(bool2)) {
                                mainViewModel.setMainMode(false);
                                mainViewModel.showHome();
                                mainViewModel.showRooms();
                                return;
                            }
                        }
                        // Reached when rooms login is false: main mode and home, as in the
                        // logged-in case.
                        mainViewModel.setMainMode(true);
                        mainViewModel.showHome();
                    } else {
                        mainViewModel.setMainMode(true);
                        mainViewModel.showHome();
                    }
                }
                return;

            default:
                BaseActivity baseActivity = this.activity;
                Integer num = (Integer) obj;
                View root = ((ActivityMainBinding) baseActivity.getBinding()).getRoot();
                DateFormatter.showMessage(root, num, true);
                return;
        }
    }
}
