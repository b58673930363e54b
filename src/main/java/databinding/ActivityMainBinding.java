/*
 * Binds the main activity's layout by hand on the data-binding base class. The constructor looks
 * up the toolbar and four views by id, and inflate inflates activity_main and wraps the result. No
 * variables or observed fields are bound, so the base class's binding hooks are overridden to do
 * nothing and to report that nothing was set or is pending.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.branelor.app.main.activity.MainToolbar;
import com.branelor.bryantx.R;

/** Binding of activity_main (also imported as mainbinding.ActivityMainBinding). */
public class ActivityMainBinding extends ViewDataBinding {
    @NonNull public final MainToolbar toolbar;
    @NonNull public final View managerFunctionsButton;
    @NonNull public final View newThreadButton;
    @NonNull public final View roomsMenuButton;
    @NonNull public final View roomsMenuBadgeView;

    public ActivityMainBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 0 observed fields are declared. setRootTag tags the root view with this binding.
        super(component, root, 0);
        // findViewById returns null for an id the layout lacks. Because these fields are declared
        // @NonNull, each of these ids must exist in activity_main.
        toolbar = root.findViewById(R.id.toolbar);
        managerFunctionsButton = root.findViewById(R.id.managerFunctionsButton);
        newThreadButton = root.findViewById(R.id.newThreadButton);
        roomsMenuButton = root.findViewById(R.id.roomsMenuButton);
        roomsMenuBadgeView = root.findViewById(R.id.roomsMenuBadgeView);
        setRootTag(root);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attach) {
        // parent supplies the layout params, and attach decides whether the root is added to it.
        return new ActivityMainBinding(null, inflater.inflate(R.layout.activity_main, parent, attach));
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override
    public void invalidateAll() {}

    @Override
    public boolean hasPendingBindings() { return false; }

    @Override
    protected void executeBindings() {}
}
