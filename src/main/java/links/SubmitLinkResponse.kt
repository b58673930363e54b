/*
 * Holds the single url field of a submit link response.
 */
package links

data class SubmitLinkResponse(val url: String)
