/*
 * Holds a filter id; refresh passes it, null included, to reload.
 */
package feedfilter

class FilterSelection(private val reload: (Long?) -> Unit) {
    @JvmField var filterId: Long? = null

    fun refresh() = reload(filterId)
}
