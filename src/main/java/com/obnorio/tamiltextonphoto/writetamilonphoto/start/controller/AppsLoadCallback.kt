/*
 * Passes the apps loaded by the repository to MainFragment. It stores them before calling
 * setupAppList, because that method reads the stored list.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

import com.obnorio.base.apps.data.entity.AppEntity
import com.obnorio.base.apps.data.repository.AppsObserver

import java.util.concurrent.CopyOnWriteArrayList

class AppsLoadCallback(private val fragment: MainFragment) : AppsObserver() {

    override fun onAppsLoaded(apps: CopyOnWriteArrayList<AppEntity>) {
        fragment.apps = apps
        fragment.setupAppList()
    }
}
