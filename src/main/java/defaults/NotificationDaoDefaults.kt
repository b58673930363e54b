package defaults

import notification.dao.NotificationDao

/** The bodies of NotificationDao's update actions (run by CheckedUpdateAction / UncheckedUpdateAction). */
object NotificationDaoDefaults {
    @JvmStatic
    suspend fun updateChecked(dao: NotificationDao, ids: List<Long>) = ids.forEach { dao.setChecked(it) }

    @JvmStatic
    suspend fun updateUnchecked(dao: NotificationDao, ids: List<Long>) = ids.forEach { dao.setUnchecked(it) }
}
