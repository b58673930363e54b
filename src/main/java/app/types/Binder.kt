package app.types

/** Binds a model of type D, built from input T, to a view of type V. */
interface Binder<out D : Binder.Model, in T : Any, out V : Binder.View> {
    interface Model

    interface View
}
