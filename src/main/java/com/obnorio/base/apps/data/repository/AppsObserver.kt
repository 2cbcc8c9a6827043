/*
 * A base class with empty callbacks, so subclasses override only the events they handle.
 */
package com.obnorio.base.apps.data.repository

import com.obnorio.base.apps.data.entity.AppEntity
import java.util.concurrent.CopyOnWriteArrayList

open class AppsObserver () {
    open fun onAppsLoaded(apps: CopyOnWriteArrayList<AppEntity>) {}
    open fun onAppUpdated(isRandom: Boolean, app: AppEntity?) {}
    open fun onAppLoaded(app: AppEntity?) {}
}
