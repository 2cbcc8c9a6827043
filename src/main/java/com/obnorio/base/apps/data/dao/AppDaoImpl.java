/*
 * Reads and writes rows of the SQLite table app through Room's RoomDatabase, mapping each row to
 * and from an AppEntity. Writes go through statement holders built once in the constructor: insert
 * hands the entity to AppInsertionAdapter, while updateCount, updateCounts and deleteAll acquire a
 * shared compiled statement, bind it, run it inside a transaction and release it. Reads acquire a
 * pooled RoomSQLiteQuery, run it for a Cursor, copy columns into new AppEntity objects and, in a
 * finally block, close the cursor and release the query. The queries treat rows whose source is 1
 * apart: getRandom returns only them, while getFirst, size and count leave them out.
 */
package com.obnorio.base.apps.data.dao;

import com.obnorio.base.apps.data.entity.AppEntity;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class AppDaoImpl implements AppDao {
    /**
     * Every statement holder below is built on this same database, so all reads and writes of the
     * DAO go through one connection source.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Each SharedSQLiteStatement keeps one compiled statement that acquire lends out and release
     * takes back; if a method skipped release, later acquire calls would compile a fresh statement
     * every time.
     */
    private final SharedSQLiteStatement viewsUpdateQuery;
    /**
     * Compiled for updateCounts, which writes views and priority of one row in a single statement.
     */
    private final SharedSQLiteStatement viewsPriorityUpdateQuery;
    private final SharedSQLiteStatement lowPriorityDeleteQuery;
    private final SharedSQLiteStatement deleteAllQuery;

    /**
     * No SQL is compiled here; each holder compiles its statement on the first acquire.
     */
    public AppDaoImpl(final RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new AppInsertionAdapter(this, roomDatabase);
        this.deletionAdapter = new AppDeletionAdapter(this, roomDatabase);
        this.viewsUpdateQuery = new AppViewsUpdateQuery(this, roomDatabase);
        this.viewsPriorityUpdateQuery = new AppViewsPriorityUpdateQuery(this, roomDatabase);
        this.lowPriorityDeleteQuery = new AppLowPriorityDeleteQuery(this, roomDatabase);
        this.deleteAllQuery = new AppDeleteAllQuery(this, roomDatabase);
    }

    @Override
    public void insert(final AppEntity app) {
        // The transaction commits only if setTransactionSuccessful runs; if the insert throws,
        // endTransaction in finally rolls it back and the exception still reaches the caller.
        this.database.beginTransaction();
        try {
            // Because the SQL is INSERT OR REPLACE, an entity that conflicts with a stored row on
            // a unique key replaces that row instead of failing.
            this.insertionAdapter.insert(app);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }


    @Override
    public void updateCount(final String appId, final int count) {
        // Acquired before the transaction opens, so the finally block always has a statement to
        // release.
        final SupportSQLiteStatement statement = this.viewsUpdateQuery.acquire();
        this.database.beginTransaction();
        try {
            // Indexes follow the SQL of AppViewsUpdateQuery: 1 is the new views value, 2 is the
            // id.
            statement.bindLong(1, count);
            // A null id is bound as NULL; since id = NULL is never true in SQL, the update then
            // changes no row.
            if (appId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, appId);
            }
            // The returned count of changed rows is not checked, so an id with no row passes
            // without error.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction, so the statement is handed back on success and on
            // failure alike.
            this.viewsUpdateQuery.release(statement);
        }
    }

    @Override
    public void updateCounts(final String appId, final int count, final int priority) {
        final SupportSQLiteStatement statement = this.viewsPriorityUpdateQuery.acquire();
        this.database.beginTransaction();
        try {
            // Order matches UPDATE app SET views = ?, priority = ? WHERE id = ?: count goes to
            // views, priority to priority and the id last; swapping indexes would write values
            // into the wrong columns.
            statement.bindLong(1, count);
            statement.bindLong(2, priority);
            if (appId == null) {
                // As in updateCount, a NULL id matches no row and nothing is updated.
                statement.bindNull(3);
            } else {
                statement.bindString(3, appId);
            }
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.viewsPriorityUpdateQuery.release(statement);
        }
    }

    // Removes every entry, whatever its source and priority.
    @Override
    public void deleteAll() {
        final SupportSQLiteStatement statement = this.deleteAllQuery.acquire();
        this.database.beginTransaction();
        try {
            // DELETE FROM app takes no arguments, so nothing is bound between acquire and execute.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuery.release(statement);
        }
    }


    @Override
    public AppEntity getById(final String appId) {
        // The second argument is the placeholder count Room uses to size the pooled query; it must
        // match the single ? in the SQL.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app WHERE id = ?", 1);
        // A null id binds NULL, which no row equals, so the method then returns null.
        if (appId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, appId);
        }
        // The cursor and the pooled query are both freed in the finally block, even when mapping a
        // row throws.
        final Cursor query = this.database.query(statement);
        try {
            // Indexes are looked up by name once before any row is read; getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing, so renaming one in the
            // schema breaks every read in this class.
            final int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("desc");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("uri");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("icon");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("cover");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("action");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("views");
            final int columnIndexOrThrow10 = query.getColumnIndexOrThrow("cpm");
            final int columnIndexOrThrow11 = query.getColumnIndexOrThrow("priority");
            final int columnIndexOrThrow12 = query.getColumnIndexOrThrow("category");
            final int columnIndexOrThrow13 = query.getColumnIndexOrThrow("source");
            // Stays null when no row matches, which tells the caller the id is absent.
            AppEntity app = null;
            // Only the first row is read; any further rows are ignored.
            if (query.moveToFirst()) {
                app = new AppEntity();
                // Column and setter names differ: action fills setSummary, type setRank, views
                // setDownloads, priority setClicks and source setEnabled, mirroring the getters
                // AppInsertionAdapter writes from.
                app.setAppId(query.getString(columnIndexOrThrow));
                app.setName(query.getString(columnIndexOrThrow2));
                app.setDescription(query.getString(columnIndexOrThrow3));
                app.setUri(query.getString(columnIndexOrThrow4));
                app.setIcon(query.getString(columnIndexOrThrow5));
                app.setCover(query.getString(columnIndexOrThrow6));
                app.setSummary(query.getString(columnIndexOrThrow7));
                // The isNull check keeps a SQL NULL as a null Integer; getInt alone would return 0
                // and make a missing value look like zero.
                app.setRank(query.isNull(columnIndexOrThrow8) ? null : query.getInt(columnIndexOrThrow8));
                app.setDownloads(query.isNull(columnIndexOrThrow9) ? null : query.getInt(columnIndexOrThrow9));
                app.setCpm(query.isNull(columnIndexOrThrow10) ? null : query.getInt(columnIndexOrThrow10));
                app.setClicks(query.isNull(columnIndexOrThrow11) ? null : query.getInt(columnIndexOrThrow11));
                app.setCategory(query.getString(columnIndexOrThrow12));
                app.setEnabled(query.isNull(columnIndexOrThrow13) ? null : query.getInt(columnIndexOrThrow13));
            }

            return app;
        } finally {
            query.close();
            // Release returns the query to Room's shared pool, so it must not be touched
            // afterwards, as another call may reuse it.
            statement.release();
        }
    }

    @Override
    public AppEntity getByUri(final String uri) {
        // Same mapping as getById but matched on uri; if several rows share a uri, the SQL has no
        // ORDER BY, so which one comes first is up to SQLite.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app WHERE uri = ?", 1);
        if (uri == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, uri);
        }
        final Cursor query = this.database.query(statement);
        try {
            final int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("desc");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("uri");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("icon");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("cover");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("action");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("views");
            final int columnIndexOrThrow10 = query.getColumnIndexOrThrow("cpm");
            final int columnIndexOrThrow11 = query.getColumnIndexOrThrow("priority");
            final int columnIndexOrThrow12 = query.getColumnIndexOrThrow("category");
            final int columnIndexOrThrow13 = query.getColumnIndexOrThrow("source");
            AppEntity app = null;
            if (query.moveToFirst()) {
                app = new AppEntity();
                app.setAppId(query.getString(columnIndexOrThrow));
                app.setName(query.getString(columnIndexOrThrow2));
                app.setDescription(query.getString(columnIndexOrThrow3));
                app.setUri(query.getString(columnIndexOrThrow4));
                app.setIcon(query.getString(columnIndexOrThrow5));
                app.setCover(query.getString(columnIndexOrThrow6));
                app.setSummary(query.getString(columnIndexOrThrow7));
                app.setRank(query.isNull(columnIndexOrThrow8) ? null : query.getInt(columnIndexOrThrow8));
                app.setDownloads(query.isNull(columnIndexOrThrow9) ? null : query.getInt(columnIndexOrThrow9));
                app.setCpm(query.isNull(columnIndexOrThrow10) ? null : query.getInt(columnIndexOrThrow10));
                app.setClicks(query.isNull(columnIndexOrThrow11) ? null : query.getInt(columnIndexOrThrow11));
                app.setCategory(query.getString(columnIndexOrThrow12));
                app.setEnabled(query.isNull(columnIndexOrThrow13) ? null : query.getInt(columnIndexOrThrow13));
            }
            return app;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public AppEntity getFirst() {
        // Picks one row with a source other than 1, ordered by lowest priority, then highest cpm,
        // then highest views. Rows with NULL source are left out too, since NULL != 1 is not true.
        // Example: rows (priority 0, cpm 5), (priority 0, cpm 9), (priority 1, cpm 50) give the
        // second, because priority is compared before cpm.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app WHERE source != 1 ORDER BY priority ASC, cpm DESC, views DESC LIMIT(1)", 0);
        final Cursor query = this.database.query(statement);
        try {
            final int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("desc");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("uri");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("icon");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("cover");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("action");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("views");
            final int columnIndexOrThrow10 = query.getColumnIndexOrThrow("cpm");
            final int columnIndexOrThrow11 = query.getColumnIndexOrThrow("priority");
            final int columnIndexOrThrow12 = query.getColumnIndexOrThrow("category");
            final int columnIndexOrThrow13 = query.getColumnIndexOrThrow("source");
            AppEntity app = null;
            // An empty result, as with a table holding only source = 1 rows, returns null.
            if (query.moveToFirst()) {
                app = new AppEntity();
                app.setAppId(query.getString(columnIndexOrThrow));
                app.setName(query.getString(columnIndexOrThrow2));
                app.setDescription(query.getString(columnIndexOrThrow3));
                app.setUri(query.getString(columnIndexOrThrow4));
                app.setIcon(query.getString(columnIndexOrThrow5));
                app.setCover(query.getString(columnIndexOrThrow6));
                app.setSummary(query.getString(columnIndexOrThrow7));
                app.setRank(query.isNull(columnIndexOrThrow8) ? null : query.getInt(columnIndexOrThrow8));
                app.setDownloads(query.isNull(columnIndexOrThrow9) ? null : query.getInt(columnIndexOrThrow9));
                app.setCpm(query.isNull(columnIndexOrThrow10) ? null : query.getInt(columnIndexOrThrow10));
                app.setClicks(query.isNull(columnIndexOrThrow11) ? null : query.getInt(columnIndexOrThrow11));
                app.setCategory(query.getString(columnIndexOrThrow12));
                app.setEnabled(query.isNull(columnIndexOrThrow13) ? null : query.getInt(columnIndexOrThrow13));
            }

            return app;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public AppEntity getRandom() {
        // The counterpart of getFirst for source = 1 rows, picked at random on each call.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app WHERE source = 1 ORDER BY RANDOM() LIMIT(1)", 0);
        // Each call may return any matching row, the previous one included; the result is null
        // when no source = 1 row exists.
        final Cursor query = this.database.query(statement);
        try {
            final int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("desc");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("uri");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("icon");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("cover");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("action");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("views");
            final int columnIndexOrThrow10 = query.getColumnIndexOrThrow("cpm");
            final int columnIndexOrThrow11 = query.getColumnIndexOrThrow("priority");
            final int columnIndexOrThrow12 = query.getColumnIndexOrThrow("category");
            final int columnIndexOrThrow13 = query.getColumnIndexOrThrow("source");
            AppEntity app = null;
            if (query.moveToFirst()) {
                app = new AppEntity();
                app.setAppId(query.getString(columnIndexOrThrow));
                app.setName(query.getString(columnIndexOrThrow2));
                app.setDescription(query.getString(columnIndexOrThrow3));
                app.setUri(query.getString(columnIndexOrThrow4));
                app.setIcon(query.getString(columnIndexOrThrow5));
                app.setCover(query.getString(columnIndexOrThrow6));
                app.setSummary(query.getString(columnIndexOrThrow7));
                app.setRank(query.isNull(columnIndexOrThrow8) ? null : query.getInt(columnIndexOrThrow8));
                app.setDownloads(query.isNull(columnIndexOrThrow9) ? null : query.getInt(columnIndexOrThrow9));
                app.setCpm(query.isNull(columnIndexOrThrow10) ? null : query.getInt(columnIndexOrThrow10));
                app.setClicks(query.isNull(columnIndexOrThrow11) ? null : query.getInt(columnIndexOrThrow11));
                app.setCategory(query.getString(columnIndexOrThrow12));
                app.setEnabled(query.isNull(columnIndexOrThrow13) ? null : query.getInt(columnIndexOrThrow13));
            }

            return app;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public List<AppEntity> getPage(final int limit) {
        // Unlike getFirst there is no source filter and no cpm key: every row is a candidate,
        // lowest priority first, ties broken by higher views. In SQLite a NULL priority sorts
        // before any number in ascending order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM app ORDER BY  priority ASC, views DESC LIMIT ?", 1);
        // The limit is bound as a number; 0 yields an empty list, and in SQLite a negative LIMIT
        // means no limit, so every row is returned.
        statement.bindLong(1, limit);
        final Cursor query = this.database.query(statement);
        try {
            final int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            final int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            final int columnIndexOrThrow3 = query.getColumnIndexOrThrow("desc");
            final int columnIndexOrThrow4 = query.getColumnIndexOrThrow("uri");
            final int columnIndexOrThrow5 = query.getColumnIndexOrThrow("icon");
            final int columnIndexOrThrow6 = query.getColumnIndexOrThrow("cover");
            final int columnIndexOrThrow7 = query.getColumnIndexOrThrow("action");
            final int columnIndexOrThrow8 = query.getColumnIndexOrThrow("type");
            final int columnIndexOrThrow9 = query.getColumnIndexOrThrow("views");
            final int columnIndexOrThrow10 = query.getColumnIndexOrThrow("cpm");
            final int columnIndexOrThrow11 = query.getColumnIndexOrThrow("priority");
            final int columnIndexOrThrow12 = query.getColumnIndexOrThrow("category");
            final int columnIndexOrThrow13 = query.getColumnIndexOrThrow("source");
            // getCount sizes the list up front; for limit 3 on a table of 10 rows it is 3.
            final List<AppEntity> list = new ArrayList<>(query.getCount());
            // The cursor starts before the first row, so this loop reads each row once, in ORDER
            // BY order.
            while (query.moveToNext()) {
                final AppEntity app = new AppEntity();
                app.setAppId(query.getString(columnIndexOrThrow));
                app.setName(query.getString(columnIndexOrThrow2));
                app.setDescription(query.getString(columnIndexOrThrow3));
                app.setUri(query.getString(columnIndexOrThrow4));
                app.setIcon(query.getString(columnIndexOrThrow5));
                app.setCover(query.getString(columnIndexOrThrow6));
                app.setSummary(query.getString(columnIndexOrThrow7));
                app.setRank(query.isNull(columnIndexOrThrow8) ? null : query.getInt(columnIndexOrThrow8));
                app.setDownloads(query.isNull(columnIndexOrThrow9) ? null : query.getInt(columnIndexOrThrow9));
                app.setCpm(query.isNull(columnIndexOrThrow10) ? null : query.getInt(columnIndexOrThrow10));
                app.setClicks(query.isNull(columnIndexOrThrow11) ? null : query.getInt(columnIndexOrThrow11));
                app.setCategory(query.getString(columnIndexOrThrow12));
                app.setEnabled(query.isNull(columnIndexOrThrow13) ? null : query.getInt(columnIndexOrThrow13));
                list.add(app);
            }
            return list;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public int size() {
        // Counts rows whose source is not 1 and whose priority is above 0, the same condition
        // AppLowPriorityDeleteQuery deletes by. COUNT(priority) skips NULL priorities, which
        // priority > 0 already excludes. Example: rows with (source, priority) of (0, 2), (0, 0),
        // (1, 3) and (NULL, 4) count 1.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(priority) FROM app WHERE (source != 1 AND priority > 0) ", 0);
        final Cursor query = this.database.query(statement);
        try {
            // An aggregate query yields one row; the 0 fallback covers a cursor with none.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override
    public int count() {
        // Counts every row with a source other than 1, whatever its priority; the example rows
        // above give 2, and a row whose source is NULL is not counted.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(source) FROM app WHERE source != 1", 0);
        final Cursor query = this.database.query(statement);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            statement.release();
        }
    }
}
