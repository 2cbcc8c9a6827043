/*
 * A background task that runs AppDb.loadApps with the context held by its callback.
 */
package com.obnorio.base.apps.data

internal class SeedAppsTask(private val callback: AppDbCallback) : () -> Unit {

    override fun invoke() {
        seedApps()
    }

    private fun seedApps() {
        AppDb.loadApps(callback.context)
    }
}
