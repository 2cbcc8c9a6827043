/*
 * Receives broadcasts and records the referrer string with AnalyticsWorker as a job_referral
 * event, but only for the Play Store install-referrer action when it carries a referrer extra.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.notification.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.crashlytics.android.Crashlytics
import com.obnorio.base.apps.task.AnalyticsWorker

class InstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            if (intent.action == "com.android.vending.INSTALL_REFERRER" && intent.hasExtra("referrer")) {
                AnalyticsWorker.trackEvent(context, "job_referral", intent.getStringExtra("referrer"))
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }

    }
}
