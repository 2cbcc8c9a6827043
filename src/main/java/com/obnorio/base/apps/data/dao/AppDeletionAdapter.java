/*
 * Builds a delete-by-id statement for AppEntity rows: Room's EntityDeletionOrUpdateAdapter
 * compiles the SQL from createQuery and calls bind for each entity to fill the single placeholder.
 */
package com.obnorio.base.apps.data.dao;

import com.obnorio.base.apps.data.entity.AppEntity;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class AppDeletionAdapter extends EntityDeletionOrUpdateAdapter<AppEntity> {
    final AppDaoImpl dao;

    AppDeletionAdapter(final AppDaoImpl dao, final RoomDatabase roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `App` WHERE `id` = ?";
    }

    @Override
    public void bind(final SupportSQLiteStatement frameworkSQLiteStatement, final AppEntity app) {
        // Only the id is bound; no other field of the entity affects which row is deleted.
        frameworkSQLiteStatement.bindString(1, app.getAppId());
    }
}
