/*
 * A Room creation callback that starts seeding the apps table on a background task when the
 * database is first created.
 */
package com.obnorio.base.apps.data

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.obnorio.base.utility.runOnBackground

class AppDbCallback(
        internal val context: Context
) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        runOnBackground(SeedAppsTask(this))
    }

}
