/*
 * Base for the hand-written bindings: it passes the root to ViewDataBinding with no binding
 * component and no observed fields, and turns every data-binding hook into a no-op.
 */
package filtersbinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlainBinding extends ViewDataBinding {
    protected PlainBinding(View root) {
        super(null, root, 0);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returning false tells callers that this binding uses no layout variable.
        return false;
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
