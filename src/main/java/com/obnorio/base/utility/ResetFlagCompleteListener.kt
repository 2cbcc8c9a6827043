package com.obnorio.base.utility

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.config.SharedPrefManager

/**
 * On success, activates the fetched config and clears the isConfig flag, so the next sync takes the other
 * branch.
 */
internal class ResetFlagCompleteListener internal constructor(private val manager: FirebaseRemoteConfig) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            manager.activateFetched()
            SharedPrefManager.getInstance().isConfig = false
        }
    }
}
