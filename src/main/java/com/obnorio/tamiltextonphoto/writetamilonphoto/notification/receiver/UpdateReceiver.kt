/*
 * Opens the app's store page through StoreNavigator once the app's own package has been replaced.
 * Other actions are ignored, and any exception goes to Crashlytics instead of propagating.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics
import app.tracking.StoreNavigator

class UpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == "android.intent.action.MY_PACKAGE_REPLACED") {
                StoreNavigator.openStore(context)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }
}
