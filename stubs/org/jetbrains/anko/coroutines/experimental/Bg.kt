// Stand-in for Anko's org.jetbrains.anko.coroutines.experimental.bg (Anko Coroutines, built for the
// old experimental coroutines and not usable with kotlinx-coroutines 1.x): runs the block on the
// IO dispatcher and returns its result as a Deferred.
package org.jetbrains.anko.coroutines.experimental

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Anko ran this on its own fixed thread pool, not Dispatchers.IO.
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
fun <T> bg(block: () -> T): Deferred<T> = GlobalScope.async(Dispatchers.IO) { block() }
