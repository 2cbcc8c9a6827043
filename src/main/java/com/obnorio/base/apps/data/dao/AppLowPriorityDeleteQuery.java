package com.obnorio.base.apps.data.dao;

import a.a.c.b.g_2;
import a.a.c.b.k;

class AppLowPriorityDeleteQuery extends k {
    final AppDaoImpl dao;

    AppLowPriorityDeleteQuery(final AppDaoImpl dao, final g_2 roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String a() {
        // Keeps every row whose source is 1 and every row whose priority is zero, negative or
        // NULL.
        return "DELETE FROM app WHERE (source != 1 AND priority > 0)";
    }
}
