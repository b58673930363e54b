package common

/** The state of a load or a call: in progress, done with data, or failed with a message. */
sealed class Resource<out T>(val data: T?, val message: String? = null) {
    class Success<out T>(data: T) : Resource<T>(data)
    class Error<out T>(message: String?, data: T? = null) : Resource<T>(data, message)
    class Loading<out T>(data: T? = null) : Resource<T>(data)
}
