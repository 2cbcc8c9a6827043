package com.obnorio.base.apps.data.dao;

import a.a.c.b.g_2;
import a.a.c.b.k;

class AppDeleteAllQuery extends k {
    final AppDaoImpl dao;

    AppDeleteAllQuery(final AppDaoImpl dao, final g_2 roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String a() {
        // Removes every row regardless of source or priority.
        return "DELETE FROM app";
    }
}
