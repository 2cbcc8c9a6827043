/*
 * Provides the statement AppDaoImpl.updateCount binds with the new views value at index 1 and the
 * row id at index 2; all other columns keep their values.
 */
package com.obnorio.base.apps.data.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class AppViewsUpdateQuery extends SharedSQLiteStatement {
    final AppDaoImpl dao;

    AppViewsUpdateQuery(final AppDaoImpl dao, final RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "UPDATE app SET views = ? WHERE id = ?";
    }
}
