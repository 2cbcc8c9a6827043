/*
 * Adapts a Kotlin lambda to Runnable so runOnBackground can submit it to the executor.
 */
package com.obnorio.base.utility

internal class InvokeRunnable internal constructor(private val block: () -> Unit) : Runnable {
    override fun run() {
        block()
    }
}
