/*
 * Holds the SQL that removes rows whose source is not 1 and whose priority is above 0, the same
 * set AppDaoImpl.size counts; a row with NULL source, or priority 0 or below, stays.
 */
package com.obnorio.base.apps.data.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class AppLowPriorityDeleteQuery extends SharedSQLiteStatement {
    final AppDaoImpl dao;

    AppLowPriorityDeleteQuery(final AppDaoImpl dao, final RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM app WHERE (source != 1 AND priority > 0)";
    }
}
