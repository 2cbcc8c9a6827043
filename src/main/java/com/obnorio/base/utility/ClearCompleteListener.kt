/*
 * Activates fetched Remote Config values after a successful fetch from fetchRemoteConfig's plain
 * branch. A failed fetch leaves the active values unchanged.
 */
package com.obnorio.base.utility

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

internal class ClearCompleteListener internal constructor(private val manager: FirebaseRemoteConfig) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            manager.activateFetched()
        }
    }
}
