package com.obnorio.base.utility

import c.d.b.a.f.c_2
import c.d.b.a.f.g_2
import c.d.e.g.a_2
import app.config.SharedPrefManager

/**
 * On success, runs manager.b() and clears the isConfig flag, so the next sync takes the other
 * branch.
 */
internal class ResetFlagCompleteListener<TResult> internal constructor(private val manager: a_2) : c_2<Void> {
    override fun a(task: g_2<Void>) {
        if (task.b()) {
            manager.b()
            SharedPrefManager.getProvider().isConfig = false
        }
    }
}
