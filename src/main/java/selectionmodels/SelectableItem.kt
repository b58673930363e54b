/*
 * Pairs a numeric id with a name for one selectable item.
 */
package selectionmodels

data class SelectableItem(@JvmField val id: Long, val name: String)
