/*
 * Supplies the SQL that AppDaoImpl.deleteAll runs to empty the app table; SharedSQLiteStatement
 * compiles it once and lends it out through acquire and release.
 */
package com.obnorio.base.apps.data.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class AppDeleteAllQuery extends SharedSQLiteStatement {
    final AppDaoImpl dao;

    AppDeleteAllQuery(final AppDaoImpl dao, final RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM app";
    }
}
