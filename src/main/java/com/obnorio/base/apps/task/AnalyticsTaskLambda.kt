package com.obnorio.base.apps.task

import com.firebase.jobdispatcher.u
import f.a.a.k

class AnalyticsTaskLambda(private val worker: AnalyticsWorker, private val job: u) {

    private lateinit var scope: k

    /**
     * Returns a new instance sharing worker and job; this instance's scope is left unset.
     */
    fun create(scope: k): AnalyticsTaskLambda {
        return AnalyticsTaskLambda(worker, job).also {
            it.scope = scope
        }
    }

    fun runWithScope(scope: k) {
        this.scope = scope
        AnalyticsWorker.performJob(worker, job)
    }
}
