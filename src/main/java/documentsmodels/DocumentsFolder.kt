/*
 * A folder returned by the folders endpoints: its id and a name that may be null.
 */
package documentsmodels

data class DocumentsFolder(val id: Long, val name: String?)
