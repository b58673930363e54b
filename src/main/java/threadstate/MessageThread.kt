/*
 * A thread's id and optional title; being Serializable lets it travel in a Bundle.
 */
package threadstate

import java.io.Serializable

data class MessageThread(@JvmField val id: String, val title: String?) : Serializable
