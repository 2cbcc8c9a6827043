package com.obnorio.base.apps.data.dao;

import com.obnorio.base.apps.data.entity.AppEntity;

import a.a.c.a.f_2;
import a.a.c.b.c_2;
import a.a.c.b.g_2;

class AppInsertionAdapter extends c_2<AppEntity> {
    final AppDaoImpl dao;

    AppInsertionAdapter(final AppDaoImpl dao, final g_2 roomDatabase) {
        super(roomDatabase);
        this.dao = dao;
    }

    @Override
    public String a() {
        // Placeholder order must match the bind indices below: id is 1 and source is 13. Adding or
        // moving a column means renumbering every bind. On a matching key the row is replaced, not
        // merged.
        return "INSERT OR REPLACE INTO `App`(`id`,`name`,`desc`,`uri`,`icon`,`cover`,`action`,`type`,`views`,`cpm`,`priority`,`category`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void a(final f_2 frameworkSQLiteStatement, final AppEntity app) {
        // A null field is bound as SQL NULL, never skipped, so a replaced row loses any value the
        // entity left unset.
        if (app.getAppId() == null) {
            frameworkSQLiteStatement.a(1);
        } else {
            frameworkSQLiteStatement.a(1, app.getAppId());
        }
        if (app.getName() == null) {
            frameworkSQLiteStatement.a(2);
        } else {
            frameworkSQLiteStatement.a(2, app.getName());
        }
        if (app.getDescription() == null) {
            frameworkSQLiteStatement.a(3);
        } else {
            frameworkSQLiteStatement.a(3, app.getDescription());
        }
        if (app.getUri() == null) {
            frameworkSQLiteStatement.a(4);
        } else {
            frameworkSQLiteStatement.a(4, app.getUri());
        }
        if (app.getIcon() == null) {
            frameworkSQLiteStatement.a(5);
        } else {
            frameworkSQLiteStatement.a(5, app.getIcon());
        }
        if (app.getCover() == null) {
            frameworkSQLiteStatement.a(6);
        } else {
            frameworkSQLiteStatement.a(6, app.getCover());
        }
        // The entity's field names differ from the column names: summary goes to action, rank to
        // type, downloads to views, clicks to priority, enabled to source.
        if (app.getSummary() == null) {
            frameworkSQLiteStatement.a(7);
        } else {
            frameworkSQLiteStatement.a(7, app.getSummary());
        }
        if (app.getRank() == null) {
            frameworkSQLiteStatement.a(8);
        } else {
            // Integer values are widened to long for binding, so no overflow can occur here.
            frameworkSQLiteStatement.a(8, (long) app.getRank());
        }
        if (app.getDownloads() == null) {
            frameworkSQLiteStatement.a(9);
        } else {
            frameworkSQLiteStatement.a(9, (long) app.getDownloads());
        }
        if (app.getCpm() == null) {
            frameworkSQLiteStatement.a(10);
        } else {
            frameworkSQLiteStatement.a(10, (long) app.getCpm());
        }
        if (app.getClicks() == null) {
            frameworkSQLiteStatement.a(11);
        } else {
            frameworkSQLiteStatement.a(11, (long) app.getClicks());
        }
        if (app.getCategory() == null) {
            frameworkSQLiteStatement.a(12);
        } else {
            frameworkSQLiteStatement.a(12, app.getCategory());
        }
        if (app.getEnabled() == null) {
            frameworkSQLiteStatement.a(13);
        } else {
            frameworkSQLiteStatement.a(13, (long) app.getEnabled());
        }
    }
}
