/*
 * A Room database for notification groups whose implementation is written by hand. create builds
 * an in-memory database when name is null and a file-backed one otherwise. AppDatabase_Impl
 * creates the one table at schema version 1. On open it records the database and starts the
 * invalidation tracker, and it serves a single DAO that is built lazily. That DAO delegates the
 * plain queries to NotificationGroupDao and runs the bulk check and uncheck actions inside a Room
 * transaction.
 */
package notification.dao

import android.content.Context
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The app's database: the notification groups table. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao

    companion object {
        /**
         * The default name is app.db; passing null chooses the in-memory builder, whose data is
         * lost when the database closes.
         */
        fun create(context: Context, name: String? = "app.db") = (if (name == null) Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java)
        else Room.databaseBuilder(context, AppDatabase::class.java, name)).build()
    }
}

/** Written plainly in place of Room's generated implementation (Room's builder loads it by this name). */
class AppDatabase_Impl : AppDatabase() {
    /**
     * Built on first use and then reused, so every notificationDao call returns the same instance.
     */
    private val dao by lazy { Dao(NotificationGroupDao(this)) }

    override fun notificationDao(): NotificationDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL(
                "CREATE TABLE IF NOT EXISTS NotificationGroupEntity (id INTEGER NOT NULL PRIMARY KEY, name TEXT, isChecked INTEGER NOT NULL, org_id INTEGER NOT NULL)"
            )

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Stores the open database for Room and starts the invalidation tracker, which
                // Room needs before it can report changes to NotificationGroupEntity.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }).build()
    )

    /**
     * Tracks the one table, under the same name as in the CREATE TABLE statement.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "NotificationGroupEntity")

    /**
     * Deletes every row; the table itself stays.
     */
    override fun clearAllTables() = openHelper.writableDatabase.execSQL("DELETE FROM NotificationGroupEntity")

    /**
     * Kotlin delegation forwards every NotificationGroupStore method to the store; only the two
     * bulk updates are written here.
     */
    private inner class Dao(store: NotificationGroupStore) : NotificationDao, NotificationGroupStore by store {
        override suspend fun updateChecked(ids: List<Long>) = transaction(CheckedUpdateAction(this, ids))

        override suspend fun updateUnchecked(ids: List<Long>) = transaction(UncheckedUpdateAction(this, ids))

        private suspend fun transaction(action: Function1<Any?, Any?>) =
            withTransaction { suspendCoroutineUninterceptedOrReturn<Unit> { action.invoke(it) } }
    }
}
