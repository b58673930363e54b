package app.filters;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import gn.k_2;

public final class ViewModelStoreKt {
    /**
     * The lazy owner is resolved on each call, and expression is passed to k_2.d with the store.
     */
    public static ViewModelStore getViewModelStore(um.d_2 lazyOwner, String expression) {
        ViewModelStore store = ((ViewModelStoreOwner) lazyOwner.getValue()).getViewModelStore();
        k_2.d(store, expression);
        return store;
    }
}
