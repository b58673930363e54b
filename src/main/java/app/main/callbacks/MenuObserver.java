/*
 * Reacts to LiveData changes for the main activity in one of two ways picked by kind: opening the
 * class section menu fragment, or reading the device's Android ID and starting a view-model
 * coroutine with it.
 */
package app.main.callbacks;

import android.provider.Settings;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import com.branelor.app.main.activity.MainActivity;
import com.branelor.class_section_menu.ClassSectionMenuFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MenuObserver implements Observer<Object> {

    // Selects which of the callbacks below this instance runs.
    public final int kind;
    public final MainActivity activity;

    public MenuObserver(MainActivity mainActivity, int kind) {

        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MainActivity owner = this.activity;
                // The emitted value is not read; any change opens the fragment.
                owner.showFragment(new ClassSectionMenuFragment());
                return;

            default:
                MainActivity mainActivity = this.activity;
                // When this lookup yields null, nothing is launched and the change is ignored.
                String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), "android_id");

                if (androidId != null) {
                    MainViewModel viewModel = mainActivity.getViewModel();
                    // Launched in viewModelScope, the job is cancelled when the view model is
                    // cleared, not when the activity is destroyed.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AndroidIdJob(viewModel, androidId, null));
                }
                return;
        }
    }
}
