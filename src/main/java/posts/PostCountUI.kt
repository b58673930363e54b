/*
 * Wraps a single post count as one value for the UI.
 */
package posts

data class PostCountUI(val count: Int)
