/*
 * Writes an AppEntity as one row of the app table: EntityInsertionAdapter compiles the INSERT OR
 * REPLACE from createQuery once, then calls bind to fill its thirteen placeholders from the
 * entity's getters before running it. AppDaoImpl.insert drives it inside a transaction.
 */
package com.obnorio.base.apps.data.dao;

import com.obnorio.base.apps.data.entity.AppEntity;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class AppInsertionAdapter extends EntityInsertionAdapter<AppEntity> {
    final AppDaoImpl dao;

    AppInsertionAdapter(final AppDaoImpl dao, final RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        // The column order here fixes the placeholder indexes used in bind; adding or moving a
        // column means renumbering every bind call. OR REPLACE makes a conflicting stored row give
        // way to the new one.
        return "INSERT OR REPLACE INTO `App`(`id`,`name`,`desc`,`uri`,`icon`,`cover`,`action`,`type`,`views`,`cpm`,`priority`,`category`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(final SupportSQLiteStatement frameworkSQLiteStatement, final AppEntity app) {
        // Each field is tested for null first and bound as SQL NULL, so a missing value is stored
        // as NULL rather than as an empty string or 0.
        if (app.getAppId() == null) {
            frameworkSQLiteStatement.bindNull(1);
        } else {
            frameworkSQLiteStatement.bindString(1, app.getAppId());
        }
        if (app.getName() == null) {
            frameworkSQLiteStatement.bindNull(2);
        } else {
            frameworkSQLiteStatement.bindString(2, app.getName());
        }
        if (app.getDescription() == null) {
            frameworkSQLiteStatement.bindNull(3);
        } else {
            frameworkSQLiteStatement.bindString(3, app.getDescription());
        }
        if (app.getUri() == null) {
            frameworkSQLiteStatement.bindNull(4);
        } else {
            frameworkSQLiteStatement.bindString(4, app.getUri());
        }
        if (app.getIcon() == null) {
            frameworkSQLiteStatement.bindNull(5);
        } else {
            frameworkSQLiteStatement.bindString(5, app.getIcon());
        }
        if (app.getCover() == null) {
            frameworkSQLiteStatement.bindNull(6);
        } else {
            frameworkSQLiteStatement.bindString(6, app.getCover());
        }
        if (app.getSummary() == null) {
            frameworkSQLiteStatement.bindNull(7);
        } else {
            frameworkSQLiteStatement.bindString(7, app.getSummary());
        }
        // The numeric getters map to columns by position, not by name: getRank to type,
        // getDownloads to views, getCpm to cpm, getClicks to priority and getEnabled to source,
        // matching how AppDaoImpl reads them back.
        if (app.getRank() == null) {
            frameworkSQLiteStatement.bindNull(8);
        } else {
            // The cast unboxes the Integer, which the null test above lets happen without an
            // exception; the int then widens to long with no loss.
            frameworkSQLiteStatement.bindLong(8, (long) app.getRank());
        }
        if (app.getDownloads() == null) {
            frameworkSQLiteStatement.bindNull(9);
        } else {
            frameworkSQLiteStatement.bindLong(9, (long) app.getDownloads());
        }
        if (app.getCpm() == null) {
            frameworkSQLiteStatement.bindNull(10);
        } else {
            frameworkSQLiteStatement.bindLong(10, (long) app.getCpm());
        }
        if (app.getClicks() == null) {
            frameworkSQLiteStatement.bindNull(11);
        } else {
            frameworkSQLiteStatement.bindLong(11, (long) app.getClicks());
        }
        if (app.getCategory() == null) {
            frameworkSQLiteStatement.bindNull(12);
        } else {
            frameworkSQLiteStatement.bindString(12, app.getCategory());
        }
        if (app.getEnabled() == null) {
            frameworkSQLiteStatement.bindNull(13);
        } else {
            frameworkSQLiteStatement.bindLong(13, (long) app.getEnabled());
        }
    }
}
