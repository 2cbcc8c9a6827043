/*
 * Job service that runs AppDb.loadApps on a background thread. schedule queues it to start at once
 * under one fixed tag and replaces any run still pending.
 */
package com.obnorio.base.apps.data.task

import android.content.Context
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.firebase.jobdispatcher.Trigger
import com.obnorio.base.apps.data.AppDb
import com.obnorio.base.utility.runOnBackground

/**
 * Catalogue sync: reloads the apps table from the bundled catalogue off the main thread.
 */
class AppWorker : JobService() {

    override fun onStartJob(job: JobParameters): Boolean {
        runOnBackground {
            AppDb.loadApps(applicationContext)
            jobFinished(job, false)
        }
        // True tells the dispatcher that work goes on after this returns. jobFinished in the
        // background block ends the job, and false there asks for no retry.
        return true
    }

    override fun onStopJob(job: JobParameters): Boolean = false

    companion object {
        fun schedule(context: Context) {
            val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(context))
            dispatcher.mustSchedule(dispatcher.newJobBuilder()
                    .setService(AppWorker::class.java)
                    .setTag("app_worker")
                    .setTrigger(Trigger.NOW)
                    .setReplaceCurrent(true)
                    .build())
        }
    }
}
