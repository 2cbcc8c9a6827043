/*
 * Builds the SQLite helper for the catalogue database at schema version 1. On create it makes the
 * App table, keyed by id, and stores the schema hash. On open it hands the database to Room's base
 * class, starts change tracking and runs the builder's callbacks. The one DAO is built on first
 * use and shared, and clearAllTables empties the table and compacts the file.
 */
package com.obnorio.base.apps.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import com.obnorio.base.apps.data.dao.AppDao;
import com.obnorio.base.apps.data.dao.AppDaoImpl;

/**
 * The database class Room looks up by name for AppDb, in the form Room 1.1.1 generates it; the
 * table is the one AppDaoImpl's statements read and write.
 */
public final class AppDb_Impl extends AppDb {
    /**
     * Volatile, so the unlocked first check in getAppDao sees a DAO that another thread has
     * finished building.
     */
    private volatile AppDao _appDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper calls this delegate to create, drop and open the schema at version 1; the
        // same hash is passed below as both expected identity hashes.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `App` (`id` TEXT NOT NULL, `name` TEXT, `desc` TEXT, `uri` TEXT, `icon` TEXT, `cover` TEXT, `action` TEXT, `type` INTEGER, `views` INTEGER, `cpm` INTEGER, `priority` INTEGER, `category` TEXT, `source` INTEGER, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b3d4f2f1c1a8e6a0c7f5d9e2a4b6c8d0\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `App`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Order matters: the base class gets the open database first, then change tracking
                // is set up on it, and only then do the callbacks added through the builder see
                // it.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
            }
        }, "b3d4f2f1c1a8e6a0c7f5d9e2a4b6c8d0", "b3d4f2f1c1a8e6a0c7f5d9e2a4b6c8d0");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the App table is watched, so observers hear only of changes to that table.
        return new InvalidationTracker(this, "App");
    }

    @Override
    public void clearAllTables() {
        // Refused on the main thread, since the delete, the checkpoint and the vacuum all block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `App`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally, so the write-ahead log is folded into the main file even when the
            // delete throws. VACUUM is skipped while an outer transaction is still open, because
            // SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AppDao getAppDao() {
        if (_appDao != null) {
            return _appDao;
        } else {
            synchronized (this) {
                // Checked again under the lock, so two threads that both passed the first check
                // still end up with one DAO.
                if (_appDao == null) {
                    _appDao = new AppDaoImpl(this);
                }
                return _appDao;
            }
        }
    }
}
