/*
 * Lists the apps that answer a plain web view intent, keeps the first one in that list that also
 * has a Custom Tabs service, pins the tab intent to it and launches the link there. With no such
 * app the link goes to the fallback, and nothing opens if the fallback is null.
 */
package com.core.app.browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.customtabs.CustomTabsIntent
import android.support.customtabs.CustomTabsService

/**
 * Opens a link in a Custom Tab when a browser on the device serves them, else hands it to the
 * fallback.
 */
object CustomTabsHelper {

    interface CustomTabFallback {
        fun openUri(activity: Activity, uri: Uri)
    }

    fun openTab(activity: Activity, customTabsIntent: CustomTabsIntent, uri: Uri, fallback: CustomTabFallback?) {
        // A bare http URI is enough to list the web link handlers; the real uri is used only at
        // launch.
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val packageName = activity.packageManager.queryIntentActivities(viewIntent, 0)
                .map { it.activityInfo.packageName }
                .firstOrNull { hasTabsService(activity, it) }
        if (packageName == null) {
            fallback?.openUri(activity, uri)
        } else {
            // Setting the package sends the launch to the app found above instead of letting the
            // system pick a handler.
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.launchUrl(activity, uri)
        }
    }

    private fun hasTabsService(activity: Activity, packageName: String): Boolean {
        val service = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName)
        return activity.packageManager.resolveService(service, 0) != null
    }
}
