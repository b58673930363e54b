/*
 * A binding for the classwork_list layout. inflate builds the view tree, and the constructor looks
 * up the content layout, recycler view and refresh layout by id and hands them to
 * ClassworkListBinding. The view model is only stored. No binding expressions run, so the screen
 * fills the list itself and the invalidation and execution hooks do nothing.
 */
package app.classwork.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import com.branelor.bryantx.BR;
import com.branelor.bryantx.R;
import viewmodel.ClassworkViewModel;

/** The classwork list binding: its views; the screen fills the list. */
public class ClassworkListBindingImpl extends ClassworkListBinding {
  public ClassworkListBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0, null, null, null, root.findViewById(R.id.content_layout),
        root.findViewById(R.id.recycler_view), root.findViewById(R.id.refresh_layout), null, null, null, null, null,
        null, null, null, null);
    setRootTag(root);
  }

  public static ClassworkListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
    // The layout is inflated unattached and added by hand, so the binding's root is always the
    // inflated layout and never the parent. When attach is true, parent must not be null.
    View root = inflater.inflate(R.layout.classwork_list, parent, false);
    if (attach) parent.addView(root);
    return new ClassworkListBindingImpl(null, root);
  }

  @Override
  public void setViewModel(ClassworkViewModel viewModel) {
    mViewModel = viewModel;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only BR.viewModel is accepted, and a value of any other type fails the cast. Every other id
    // is ignored and reported as unhandled by returning false.
    if (variableId == BR.viewModel) setViewModel((ClassworkViewModel) variable);
    return variableId == BR.viewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
