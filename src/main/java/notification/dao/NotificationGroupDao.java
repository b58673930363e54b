package notification.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import entity.NotificationGroupEntity;
import j1.a0_2;
import j1.d0_2;
import j1.k_2;
import j1.v_2;
import m1.b_2;
import m1.c_2;
import p1.g_2;
import ym.d_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Backs NotificationGroupStore with fixed SQL on the NotificationGroupEntity table. The insert,
 * update and delete statements are built once here and shared by every call, so each method must
 * hand its statement back when it is done.
 */
public final class NotificationGroupDao implements NotificationGroupStore {
    public final v_2 database;
    public final k_2 insertAdapter;
    public final d0_2 setCheckedStatement;
    public final d0_2 setUncheckedStatement;
    public final d0_2 deleteAllStatement;

    public NotificationGroupDao(v_2 database) {
        this.database = database;
        new AtomicBoolean(false);
        this.insertAdapter = new k_2(database) {
            @Override
            public String c() {
                // OR IGNORE makes SQLite skip a row that breaks a uniqueness constraint instead of
                // failing the whole batch.
                return "INSERT OR IGNORE INTO `NotificationGroupEntity` (`id`,`name`,`isChecked`,`org_id`) VALUES (?,?,?,?)";
            }

            @Override
            public void e(g_2 statement, Object obj) {
                // Bind positions 1 to 4 follow the column order in the INSERT text, so reorder
                // both together.
                NotificationGroupEntity notificationGroupEntity = (NotificationGroupEntity) obj;
                statement.n0(1, notificationGroupEntity.id);
                String str = notificationGroupEntity.name;
                // A null name is bound as SQL NULL, and the read paths turn NULL back into null.
                if (str == null) {
                    statement.K(2);
                } else {
                    statement.v(2, str);
                }
                // Stored as 1 or 0. Readers treat any nonzero value as true.
                statement.n0(3, notificationGroupEntity.isChecked ? 1 : 0);
                statement.n0(4, notificationGroupEntity.orgId);
            }
        };
        new AtomicBoolean(false);
        this.setCheckedStatement = new d0_2(database) {
            @Override
            public String c() {
                return "UPDATE NotificationGroupEntity SET isChecked = 1 WHERE id = ?";
            }
        };
        this.setUncheckedStatement = new d0_2(database) {
            @Override
            public String c() {
                return "UPDATE NotificationGroupEntity SET isChecked = 0 WHERE id = ?";
            }
        };
        this.deleteAllStatement = new d0_2(database) {
            @Override
            public String c() {
                return "DELETE FROM NotificationGroupEntity";
            }
        };
    }

    @Override
    public Object insertAll(final List<? extends NotificationGroupEntity> list, d_2<? super List<Long>> continuation) {
        return c.b_2.i(this.database, true, new Callable<List<Long>>() {
            public List<Long> call() throws Exception {
                List<Long> ids;
                NotificationGroupDao.this.database.a();
                NotificationGroupDao.this.database.i();
                try {
                    k_2 adapter = NotificationGroupDao.this.insertAdapter;
                    Collection collection = list;
                    g_2 statement = adapter.a();
                    try {
                        // One entry per input entity, in input order. An empty list yields an
                        // empty result.
                        ids = new ArrayList<>(collection.size());
                        for (Object obj : collection) {
                            adapter.e(statement, obj);
                            ids.add(statement.E0());
                        }
                    } finally {
                        // Hands the statement back even when binding or inserting throws partway
                        // through.
                        adapter.d(statement);
                    }
                    // Reached only after every entity was processed. An exception skips it, while
                    // j() below still runs.
                    NotificationGroupDao.this.database.n();
                    return ids;
                } finally {
                    NotificationGroupDao.this.database.j();
                }
            }
        }, continuation);
    }

    @Override
    public yp.c_2<List<NotificationGroupEntity>> observeAll() {
        // There are no arguments, so the query is created with zero bind slots.
        final a0_2 query = a0_2.g("SELECT * FROM NotificationGroupEntity", 0);
        // The array names NotificationGroupEntity, the only table this query reads.
        return c.b_2.e(this.database, false, new String[]{"NotificationGroupEntity"}, new Callable<List<NotificationGroupEntity>>() {
            public List<NotificationGroupEntity> call() throws Exception {
                Cursor cursor = c_2.b(NotificationGroupDao.this.database, query, false, null);
                try {
                    int idIndex = b_2.b(cursor, "id");
                    int nameIndex = b_2.b(cursor, "name");
                    int isCheckedIndex = b_2.b(cursor, "isChecked");
                    int orgIdIndex = b_2.b(cursor, "org_id");
                    // Sized from the row count up front. Zero rows yields an empty list, never
                    // null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new NotificationGroupEntity(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.getInt(isCheckedIndex) != 0, cursor.getLong(orgIdIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The query is kept past each read, unlike getById and getAll, and is released only
            // when this callable is finalized.
            @Override
            public void finalize() {
                query.n();
            }
        });
    }

    @Override
    public Object getById(long id, d_2<? super NotificationGroupEntity> continuation) {
        // One bind slot, filled with the requested id.
        final a0_2 query = a0_2.g("SELECT * FROM NotificationGroupEntity WHERE id = ?", 1);
        query.n0(1, id);
        return c.b_2.h(this.database, false, new CancellationSignal(), new Callable<NotificationGroupEntity>() {
            public NotificationGroupEntity call() throws Exception {
                NotificationGroupEntity notificationGroupEntity;
                Cursor cursor = c_2.b(NotificationGroupDao.this.database, query, false, null);
                try {
                    int idIndex = b_2.b(cursor, "id");
                    int nameIndex = b_2.b(cursor, "name");
                    int isCheckedIndex = b_2.b(cursor, "isChecked");
                    int orgIdIndex = b_2.b(cursor, "org_id");
                    // Only the first row is read. If no row matches, the result is null.
                    if (cursor.moveToFirst()) {
                        notificationGroupEntity = new NotificationGroupEntity(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.getInt(isCheckedIndex) != 0, cursor.getLong(orgIdIndex));
                    } else {
                        notificationGroupEntity = null;
                    }
                    return notificationGroupEntity;
                } finally {
                    cursor.close();
                    query.n();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(d_2<? super List<NotificationGroupEntity>> continuation) {
        final a0_2 query = a0_2.g("SELECT * FROM NotificationGroupEntity", 0);
        return c.b_2.h(this.database, false, new CancellationSignal(), new Callable<List<NotificationGroupEntity>>() {
            public List<NotificationGroupEntity> call() throws Exception {
                Cursor cursor = c_2.b(NotificationGroupDao.this.database, query, false, null);
                try {
                    int idIndex = b_2.b(cursor, "id");
                    int nameIndex = b_2.b(cursor, "name");
                    int isCheckedIndex = b_2.b(cursor, "isChecked");
                    int orgIdIndex = b_2.b(cursor, "org_id");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new NotificationGroupEntity(cursor.getLong(idIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.getInt(isCheckedIndex) != 0, cursor.getLong(orgIdIndex)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    query.n();
                }
            }
        }, continuation);
    }

    @Override
    public Object setUnchecked(final long id, d_2<? super um.k_2> continuation) {
        return c.b_2.i(this.database, true, new Callable<um.k_2>() {
            public um.k_2 call() throws Exception {
                // The id is bound before the transaction opens. The statement is shared, so the
                // finally block below must give it back.
                g_2 statement = NotificationGroupDao.this.setUncheckedStatement.a();
                statement.n0(1, id);
                NotificationGroupDao.this.database.a();
                NotificationGroupDao.this.database.i();
                try {
                    statement.B();
                    NotificationGroupDao.this.database.n();
                    return um.k_2.a;
                } finally {
                    // Runs on both success and failure.
                    NotificationGroupDao.this.database.j();
                    d0_2 sharedStatement = NotificationGroupDao.this.setUncheckedStatement;
                    // Release the shared statement when it is the cached one
                    if (statement == sharedStatement.c) {
                        sharedStatement.a.set(false);
                    }
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteAll(d_2<? super um.k_2> continuation) {
        return c.b_2.i(this.database, true, new Callable<um.k_2>() {
            public um.k_2 call() throws Exception {
                g_2 statement = NotificationGroupDao.this.deleteAllStatement.a();
                NotificationGroupDao.this.database.a();
                NotificationGroupDao.this.database.i();
                um.k_2 result;
                try {
                    statement.B();
                    NotificationGroupDao.this.database.n();
                    result = um.k_2.a;
                } catch (Throwable throwable) {
                    NotificationGroupDao.this.database.j();
                    NotificationGroupDao.this.deleteAllStatement.d(statement);
                    throw throwable;
                }
                // On success, the transaction is ended first and the cached statement released
                // after.
                NotificationGroupDao.this.database.j();
                d0_2 sharedStatement = NotificationGroupDao.this.deleteAllStatement;
                // Release the shared statement when it is the cached one
                if (statement == sharedStatement.c) {
                    sharedStatement.a.set(false);
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public Object setChecked(final long id, d_2<? super um.k_2> continuation) {
        return c.b_2.i(this.database, true, new Callable<um.k_2>() {
            public um.k_2 call() throws Exception {
                // Same shape as setUnchecked, but the SQL writes 1 instead of 0.
                g_2 statement = NotificationGroupDao.this.setCheckedStatement.a();
                statement.n0(1, id);
                NotificationGroupDao.this.database.a();
                NotificationGroupDao.this.database.i();
                try {
                    statement.B();
                    NotificationGroupDao.this.database.n();
                    return um.k_2.a;
                } finally {
                    NotificationGroupDao.this.database.j();
                    d0_2 sharedStatement = NotificationGroupDao.this.setCheckedStatement;
                    // Release the shared statement when it is the cached one
                    if (statement == sharedStatement.c) {
                        sharedStatement.a.set(false);
                    }
                }
            }
        }, continuation);
    }
}
