/*
 * Clears StartActivity's back-press flag, so the next back press warns again.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.start.controller

internal class ExitResetRunnable(private val activity: StartActivity) : Runnable {

    override fun run() {
        activity.backPressedOnce = false
    }
}
