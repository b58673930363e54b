package mapping

/** Loads an entity ([fetchData]) and maps it to its domain model, never null ([defaultValue]). */
abstract class BaseMapper<E, D> {
    abstract suspend fun fetchData(): E?

    abstract fun mapToDomain(entity: E?): D

    abstract fun defaultValue(domain: D?): D

    suspend fun map(): D = defaultValue(fetchData()?.let { mapToDomain(it) })
}
