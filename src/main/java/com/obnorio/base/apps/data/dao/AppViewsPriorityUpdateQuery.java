/*
 * Provides the statement AppDaoImpl.updateCounts binds as views at index 1, priority at 2 and id
 * at 3, setting both columns of one row in a single update.
 */
package com.obnorio.base.apps.data.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class AppViewsPriorityUpdateQuery extends SharedSQLiteStatement {
    final AppDaoImpl dao;

    AppViewsPriorityUpdateQuery(final AppDaoImpl dao, final RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "UPDATE app SET views = ?, priority = ?  WHERE id = ?";
    }
}
