/*
 * Completion callback for a topic subscription: on success it sets the stored isSubscribe flag to
 * false, and on failure it changes nothing.
 */
package com.obnorio.tamiltextonphoto.writetamilonphoto.utils

import app.config.SharedPrefManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object AdResetListener : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            SharedPrefManager.getInstance().isSubscribe = false
        }
    }
}
