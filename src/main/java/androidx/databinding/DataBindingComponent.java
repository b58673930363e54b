package androidx.databinding;

/** What the databinding compiler generates (it collects binding-adapter providers); this app has none. */
public interface DataBindingComponent {
}
