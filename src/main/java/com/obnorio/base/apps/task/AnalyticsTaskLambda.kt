/*
 * Holds a worker and its job parameters and passes both to AnalyticsWorker.performJob. create
 * returns a copy bound to a given coroutine scope, while runWithScope binds the scope on this
 * instance before running the job.
 */
package com.obnorio.base.apps.task

import com.firebase.jobdispatcher.JobParameters
import kotlinx.coroutines.CoroutineScope

class AnalyticsTaskLambda(private val worker: AnalyticsWorker, private val job: JobParameters) {

    private lateinit var scope: CoroutineScope

    fun create(scope: CoroutineScope): AnalyticsTaskLambda {
        return AnalyticsTaskLambda(worker, job).also {
            it.scope = scope
        }
    }

    fun runWithScope(scope: CoroutineScope) {
        this.scope = scope
        AnalyticsWorker.performJob(worker, job)
    }
}
