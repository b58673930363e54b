package androidx.databinding;

/** Normally generated; this app has no binding adapters. */
public interface DataBindingComponent {
}
