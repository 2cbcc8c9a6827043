/*
 * Runs AppDao reads on a background thread and reports each result on the main thread to one
 * optional observer. Every call launches its own coroutine in GlobalScope, so results arrive in
 * completion order. A result is dropped if observer is null when it arrives.
 */
package com.obnorio.base.apps.data.repository

import android.app.Application
import com.obnorio.base.apps.data.AppDb
import com.obnorio.base.apps.data.dao.AppDao
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.jetbrains.anko.coroutines.experimental.bg

class AppRepository(application: Application) {

    private val dao: AppDao = AppDb.getDatabase(application).getAppDao()

    /**
     * Only one observer receives results at a time, and it must be set before a result arrives to
     * receive it.
     */
    var observer: AppsObserver? = null

    // Queries run in the background; observers are notified on the UI thread
    fun loadPage(page: Int) {
        GlobalScope.async(Dispatchers.Main) {
            val apps = bg { CopyOnWriteArrayList((dao.getPage(page))) }
            observer?.onAppsLoaded(apps.await())
        }
    }

    fun refresh(isRandom: Boolean) {
        GlobalScope.async(Dispatchers.Main) {
            // isRandom chooses a random row; otherwise the row with the lowest rank is returned.
            val app = bg { (if (isRandom) dao.getRandom() else dao.getFirst()) }
            observer?.onAppUpdated(isRandom, app.await())
        }
    }

    fun loadApp(id: String) {
        GlobalScope.async(Dispatchers.Main) {
            val app = bg { (dao.getById(id)) }
            observer?.onAppLoaded(app.await())
        }
    }
}
