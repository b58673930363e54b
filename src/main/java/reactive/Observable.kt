package reactive

/** A stream of values of type T. */
interface Observable<out T>
