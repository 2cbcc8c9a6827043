package com.obnorio.base.apps.data.dao;

import a.a.c.b.g_2;
import a.a.c.b.k;

class AppViewsPriorityUpdateQuery extends k {
    final AppDaoImpl dao;

    AppViewsPriorityUpdateQuery(final AppDaoImpl dao, final g_2 roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String a() {
        // Binds views, then priority, then id, which is the order that updateCounts binds them.
        return "UPDATE app SET views = ?, priority = ?  WHERE id = ?";
    }
}
