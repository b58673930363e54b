package androidx.databinding;

/** Normally generated; the app's bindings build themselves. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
    }
}
