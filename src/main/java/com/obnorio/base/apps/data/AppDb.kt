/*
 * A Room database with a single apps table, kept as one shared instance per process and seeded
 * from a bundled JSON raw resource. getDatabase builds the database once and attaches
 * AppDbCallback. When Room first creates the database file, that callback runs loadApps off the
 * calling thread. loadApps reads the resource, picks the localized text and inserts one AppEntity
 * per JSON entry through the DAO. loadApps gets its DAO through getDatabase, so it reuses the same
 * instance.
 */
package com.obnorio.base.apps.data

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import app.R
import app.config.SharedPrefManager
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.data.dao.AppDao
import com.obnorio.base.apps.data.entity.AppEntity
import java.nio.charset.Charset
import org.json.JSONObject

@Database(entities = [AppEntity::class], version = 1, exportSchema = false)
abstract class AppDb : RoomDatabase() {

    abstract fun getAppDao(): AppDao

    companion object {

        private var instance: AppDb? = null

        @Synchronized
        fun getDatabase(context: Context): AppDb {
            if (instance == null) {
                // The application context is passed, so the stored instance is tied to the
                // application rather than to the caller's context.
                val dbBuilder = Room.databaseBuilder(context.applicationContext, AppDb::class.java, "appdb")
                // The callback fires only when the database file is first created, which is the
                // only point where seeding is triggered.
                dbBuilder.addCallback(AppDbCallback(context))
                instance = dbBuilder.build()
            }
            return instance!!
        }

        /**
         * Any exception, such as a missing required key or malformed JSON, is logged and ends the
         * loop, so entries read before the failure stay inserted; because inserts replace on
         * appId, running it again overwrites rows.
         */
        fun loadApps(context: Context) {
            try {
                val inStream = context.resources.openRawResource(R.raw.apps)
                val size = inStream.available()

                val buff = ByteArray(size)
                inStream.read(buff)
                inStream.close()

                val text = String(buff, Charset.forName("UTF-8"))

                val appsArray = JSONObject(text).getJSONArray("apps")
                val dao = getDatabase(context).getAppDao()
                val lang = SharedPrefManager.getInstance().lang
                var obj: JSONObject
                for (i in 0..(appsArray.length() - 1)) {
                    obj = appsArray.getJSONObject(i)
                    val app = AppEntity()
                    app.appId = obj.getString("id")

                    // Prefer the localized name and description for the current language
                    var hasLang = false
                    // Example: with lang "de" and an entry holding "de": {"name", "desc"}, the
                    // German text is used; if lang is empty or "en", or either key is absent, the
                    // top-level name and desc are used instead.
                    if (lang.isNotEmpty() && lang != "en" && obj.has(lang)) {
                        val langObj = obj.getJSONObject(lang)
                        if (langObj.has("name") && langObj.has("desc")) {
                            app.name = langObj.getString("name")
                            app.description = langObj.getString("desc")
                            hasLang = true
                        }
                    }

                    if (!hasLang) {
                        app.name = obj.getString("name")
                        app.description = obj.getString("desc")
                    }
                    app.uri = obj.getString("uri")
                    app.icon = obj.getString("icon")
                    app.cover = obj.getString("cover")
                    // category is optional, while the other keys read with getString or getInt
                    // throw if absent.
                    if (obj.has("category"))
                        app.category = obj.getString("category")
                    app.cpm = obj.getInt("cpm")
                    // Every seeded row starts enabled.
                    app.enabled = 1
                    dao.insert(app)
                }

            } catch (ioException: Exception) {
                Crashlytics.logException(ioException)
            }
        }
    }
}
