package com.obnorio.base.apps.data

/**
 * Holds the callback only to reach its context for the seed load.
 */
internal class SeedAppsTask(private val task_parent: AppDbCallback) : () -> Unit {

    override fun invoke() {
        seedApps()
    }

    private fun seedApps() {
        AppDb.loadApps(task_parent.context)
    }
}
