/*
 * Data access for the NotificationGroupEntity table. The constructor builds one insertion adapter
 * and three shared update and delete statements, and each operation then runs through
 * CoroutinesRoom so callers suspend until the SQL finishes. Writes wrap their statement in a
 * transaction, always in the order begin, mark successful, end, and then release any shared
 * statement they acquired. Reads map cursor columns by name into NotificationGroupEntity objects.
 * observeAll returns a Flow that re-queries whenever the table is reported changed, whereas
 * getById and getAll run once.
 */
package notification.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import entity.NotificationGroupEntity;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NotificationGroupDao implements NotificationGroupStore {
    public final RoomDatabase database;
    /**
     * Compiled once and shared by every insertAll call; it binds one entity per executed insert.
     */
    public final EntityInsertionAdapter insertAdapter;
    /**
     * Each shared statement keeps one reusable compiled query: acquire() hands out the cached copy
     * when it is free or a fresh one otherwise, which is why every use below is paired with
     * release().
     */
    public final SharedSQLiteStatement setCheckedStatement;
    public final SharedSQLiteStatement setUncheckedStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public NotificationGroupDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // With OR IGNORE, an entity that would violate a uniqueness or other table
                // constraint is skipped and the existing row is left unchanged, instead of the
                // whole batch failing.
                return "INSERT OR IGNORE INTO `NotificationGroupEntity` (`id`,`name`,`isChecked`,`org_id`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object obj) {
                NotificationGroupEntity notificationGroupEntity = (NotificationGroupEntity) obj;
                statement.bindLong(1, notificationGroupEntity.id);
                String str = notificationGroupEntity.name;
                // A null name has to go through bindNull, because Android's bindString rejects
                // null.
                if (str == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, str);
                }
                // The boolean is stored as an integer, 1 for true and 0 for false; the read paths
                // turn any nonzero value back into true.
                statement.bindLong(3, notificationGroupEntity.isChecked ? 1 : 0);
                statement.bindLong(4, notificationGroupEntity.orgId);
            }
        };
        this.setCheckedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE NotificationGroupEntity SET isChecked = 1 WHERE id = ?";
            }
        };
        this.setUncheckedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE NotificationGroupEntity SET isChecked = 0 WHERE id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM NotificationGroupEntity";
            }
        };
    }

    @Override
    public Object insertAll(final List<? extends NotificationGroupEntity> list, Continuation<? super List<Long>> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<List<Long>>() {
            public List<Long> call() throws Exception {
                List<Long> ids;
                NotificationGroupDao.this.database.beginTransaction();
                try {
                    // One entry per input entity, in input order; -1 for a row that OR IGNORE skipped.
                    ids = NotificationGroupDao.this.insertAdapter.insertAndReturnIdsList(list);
                    // Reached only after every entity was processed. An exception skips it, while
                    // endTransaction() below still runs.
                    NotificationGroupDao.this.database.setTransactionSuccessful();
                    return ids;
                } finally {
                    NotificationGroupDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<NotificationGroupEntity>> observeAll() {
        // Acquired once and reused for every re-run of the flow, so it cannot be released after
        // each call and is handed back in finalize() instead.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NotificationGroupEntity", 0);
        // The table-name array is what the flow watches, so any write to NotificationGroupEntity
        // makes it re-run the callable and emit a fresh list.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"NotificationGroupEntity"}, new Callable<List<NotificationGroupEntity>>() {
            public List<NotificationGroupEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(NotificationGroupDao.this.database, query, false, null);
                try {
                    // Columns are looked up by name, so the order in which SELECT * returns them
                    // does not matter; a missing column throws instead of reading the wrong data.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int isCheckedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isChecked");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "org_id");
                    // getCount() only sizes the list up front. Rows are added as the cursor
                    // advances, and an empty table yields an empty list, not null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // name stays null when the column is SQL NULL; isChecked maps 0 to false
                        // and any other value, for example 1 or 2, to true.
                        arrayList.add(new NotificationGroupEntity(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.getInt(isCheckedIndex) != 0, cursor.getLong(orgIdIndex)));
                    }
                    return arrayList;
                } finally {
                    // Closing in finally frees the cursor even if mapping a row throws, while the
                    // query itself stays held for the next emission.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object getById(long id, Continuation<? super NotificationGroupEntity> continuation) {
        // Acquired for this call alone and bound to its single placeholder. It is released in the
        // finally below, so it is never reused after this callable has run.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NotificationGroupEntity WHERE id = ?", 1);
        query.bindLong(1, id);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<NotificationGroupEntity>() {
            public NotificationGroupEntity call() throws Exception {
                NotificationGroupEntity notificationGroupEntity;
                Cursor cursor = DBUtil.query(NotificationGroupDao.this.database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int isCheckedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isChecked");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "org_id");
                    // With no matching row the result is null rather than an exception; if several
                    // rows match, only the first is read.
                    if (cursor.moveToFirst()) {
                        notificationGroupEntity = new NotificationGroupEntity(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.getInt(isCheckedIndex) != 0, cursor.getLong(orgIdIndex));
                    } else {
                        notificationGroupEntity = null;
                    }
                    return notificationGroupEntity;
                } finally {
                    cursor.close();
                    // Released together with the cursor because this callable runs once, unlike
                    // the query held by the flow.
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<NotificationGroupEntity>> continuation) {
        // Same query as observeAll, but it runs a single time and is released afterwards, so later
        // table changes never reach this caller.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NotificationGroupEntity", 0);
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<List<NotificationGroupEntity>>() {
            public List<NotificationGroupEntity> call() throws Exception {
                Cursor cursor = DBUtil.query(NotificationGroupDao.this.database, query, false, null);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int isCheckedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isChecked");
                    int orgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "org_id");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new NotificationGroupEntity(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.getInt(isCheckedIndex) != 0, cursor.getLong(orgIdIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object setUnchecked(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                // Acquired and bound before the transaction starts; if acquire throws, there is no
                // transaction to end and no statement to release yet.
                SupportSQLiteStatement statement = NotificationGroupDao.this.setUncheckedStatement.acquire();
                statement.bindLong(1, id);
                NotificationGroupDao.this.database.beginTransaction();
                try {
                    // The affected-row count this returns is discarded, so callers cannot tell
                    // whether the id existed.
                    statement.executeUpdateDelete();
                    NotificationGroupDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction commits only if setTransactionSuccessful ran; after an
                    // exception it rolls the update back.
                    NotificationGroupDao.this.database.endTransaction();
                    SharedSQLiteStatement sharedStatement = NotificationGroupDao.this.setUncheckedStatement;
                    // Release the shared statement when it is the cached one
                    sharedStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = NotificationGroupDao.this.deleteAllStatement.acquire();
                NotificationGroupDao.this.database.beginTransaction();
                Unit result;
                try {
                    statement.executeUpdateDelete();
                    NotificationGroupDao.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } catch (Throwable throwable) {
                    NotificationGroupDao.this.database.endTransaction();
                    NotificationGroupDao.this.deleteAllStatement.release(statement);
                    throw throwable;
                }
                NotificationGroupDao.this.database.endTransaction();
                SharedSQLiteStatement sharedStatement = NotificationGroupDao.this.deleteAllStatement;
                // Release the shared statement when it is the cached one
                sharedStatement.release(statement);
                return result;
            }
        }, continuation);
    }

    @Override
    public Object setChecked(final long id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            public Unit call() throws Exception {
                SupportSQLiteStatement statement = NotificationGroupDao.this.setCheckedStatement.acquire();
                // The id fills the single placeholder in WHERE id = ?, so exactly the rows with
                // that id are marked.
                statement.bindLong(1, id);
                NotificationGroupDao.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    NotificationGroupDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    NotificationGroupDao.this.database.endTransaction();
                    SharedSQLiteStatement sharedStatement = NotificationGroupDao.this.setCheckedStatement;
                    // Release the shared statement when it is the cached one
                    sharedStatement.release(statement);
                }
            }
        }, continuation);
    }
}
