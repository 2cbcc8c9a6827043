package com.obnorio.base.apps.data.dao;

import com.obnorio.base.apps.data.entity.AppEntity;

import a.a.c.b.b_2;
import a.a.c.b.g_2;

class AppDeletionAdapter extends b_2<AppEntity> {
    final AppDaoImpl dao;

    AppDeletionAdapter(final AppDaoImpl dao, final g_2 roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String a() {
        // Only the id is bound; the other fields of the entity play no part in which row is
        // removed.
        return "DELETE FROM `App` WHERE `id` = ?";
    }
}
