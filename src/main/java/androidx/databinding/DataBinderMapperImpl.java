package androidx.databinding;

/** The mapper DataBindingUtil loads (normally generated); the app's bindings build themselves, so it adds none. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
    }
}
