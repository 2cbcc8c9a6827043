/*
 * trackEvent schedules a job under the caller's tag that waits for any network and carries an
 * optional string in its extras. onStartJob hands the worker and the job to AnalyticsTaskLambda on
 * a coroutine, off the main thread. performJob runs its steps in a fixed order inside one try and
 * reads the string back as the referrer.
 */
package com.obnorio.base.apps.task

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.config.SharedPrefManager
import app.tracking.StoreNavigator
import com.crashlytics.android.Crashlytics
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger
import com.google.firebase.database.FirebaseDatabase
import com.obnorio.base.utility.fetchRemoteConfig
import com.obnorio.tamiltextonphoto.writetamilonphoto.utils.MediaUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Analytics sync: registers the user's event key, records an install referrer, refreshes remote
 * config, subscribes to the push topic and syncs the apps catalogue, off the main thread.
 */
class AnalyticsWorker : JobService() {

    override fun onStartJob(job: JobParameters): Boolean {
        GlobalScope.launch { AnalyticsTaskLambda(this@AnalyticsWorker, job).runWithScope(this) }
        // True tells the dispatcher that the job is still running after this returns.
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean = false

    companion object {
        /**
         * The same job with a null string, so performJob stores no referrer for it.
         */
        fun scheduleJob(context: Context, tag: String) = trackEvent(context, tag, null)

        /** Runs the job under this tag as soon as a network is there; data travels in the extras. */
        fun trackEvent(context: Context, tag: String, data: String?) {
            val extras = Bundle()
            extras.putString("data", data)
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            // A second call with the same tag before the first has run replaces it, so only the
            // latest string is sent.
            dispatcher.mustSchedule(dispatcher.newJobBuilder()
                    .setService(AnalyticsWorker::class.java)
                    .setTag(tag)
                    .setConstraints(Constraint.ON_ANY_NETWORK)
                    .setTrigger(Trigger.NOW)
                    .setReplaceCurrent(true)
                    .setExtras(extras)
                    .build())
        }

        fun performJob(worker: AnalyticsWorker, job: JobParameters) {
            try {
                val prefs = SharedPrefManager.getInstance()
                // Filled only while empty, so later runs reuse the same key; a null new key leaves
                // it empty.
                if (prefs.adId.isEmpty()) prefs.adId = StoreNavigator.newEventKey() ?: ""
                val referrer = job.extras?.getString("data")
                if (!TextUtils.isEmpty(referrer)) {
                    FirebaseDatabase.getInstance().getReference("/a/b/n/" + prefs.adId).child("referrer").setValue(referrer)
                }
                fetchRemoteConfig()
                if (prefs.isSubscribe) MediaUtils.subscribeToTopic("all")
                StoreNavigator.startSync(worker)
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
            worker.jobFinished(job, false)
        }
    }
}
