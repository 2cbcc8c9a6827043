package com.obnorio.base.apps.data.dao;

import a.a.c.b.g_2;
import a.a.c.b.k;

class AppViewsUpdateQuery extends k {
    final AppDaoImpl dao;

    AppViewsUpdateQuery(final AppDaoImpl dao, final g_2 roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String a() {
        // Binds views first, then id. The parameters of updateCount must follow this order.
        return "UPDATE app SET views = ? WHERE id = ?";
    }
}
