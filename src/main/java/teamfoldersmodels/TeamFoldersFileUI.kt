/*
 * A file's id, its folder's id, and its name.
 */
package teamfoldersmodels

data class TeamFoldersFileUI(val id: Long, val folderId: Long, val name: String)
