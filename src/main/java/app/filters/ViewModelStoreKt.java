package app.filters;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;

public final class ViewModelStoreKt {
    /**
     * The lazy owner is resolved on each call, and expression is passed to Intrinsics.checkNotNullExpressionValue with the store.
     */
    public static ViewModelStore getViewModelStore(Lazy<? extends ViewModelStoreOwner> lazyOwner, String expression) {
        ViewModelStore store = ((ViewModelStoreOwner) lazyOwner.getValue()).getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, expression);
        return store;
    }
}
