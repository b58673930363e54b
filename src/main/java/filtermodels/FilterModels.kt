/*
 * Models for filter lists; FilterItem is Serializable so the picker dialog can carry an array of
 * them in its arguments Bundle.
 */
package filtermodels

import java.io.Serializable

data class FilterItem(@JvmField val id: Long, val name: String) : Serializable

data class FilterOption(@JvmField val id: Long, val name: String)

class FilterState(@JvmField val options: List<FilterItem>)

class FilterMapper {
    fun map(id: Int, name: String) = FilterItem(id.toLong(), name)
}
