package com.obnorio.base.utility

import c.d.b.a.f.c_2
import c.d.b.a.f.g_2
import c.d.e.g.a_2

/**
 * Like ResetFlagCompleteListener but leaves the isConfig flag untouched.
 */
internal class ClearCompleteListener<TResult> internal constructor(private val manager: a_2) : c_2<Void> {
    override fun a(task: g_2<Void>) {
        if (task.b()) {
            manager.b()
        }
    }
}
