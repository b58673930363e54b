package notification.dao

import entity.NotificationGroupEntity
import kotlinx.coroutines.flow.Flow

/** The notification groups the user can tick, kept in the app's database. */
interface NotificationGroupStore {
    suspend fun insertAll(list: List<@JvmWildcard NotificationGroupEntity>): List<Long>

    fun observeAll(): Flow<List<NotificationGroupEntity>>

    suspend fun getById(id: Long): NotificationGroupEntity?

    suspend fun getAll(): List<NotificationGroupEntity>

    suspend fun setUnchecked(id: Long)

    suspend fun deleteAll()

    suspend fun setChecked(id: Long)
}

/** The groups store with the update actions that mark many groups in one transaction. */
interface NotificationDao : NotificationGroupStore {
    suspend fun updateChecked(ids: List<Long>)

    suspend fun updateUnchecked(ids: List<Long>)
}
