/*
 * Binder refined with variance: D and V are only produced, and T is only consumed.
 */
package app.types

interface ModelBinding<out D : Binder.Model, in T : Any, out V : Binder.View> : Binder<D, T, V>
