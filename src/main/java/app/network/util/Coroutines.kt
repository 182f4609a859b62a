package app.network.util

import c5.g_2
import c5.h_2
import c5.s_2
import kotlinx.coroutines.coroutineScope

/**
 * Suspends until this request completes with the given handler and returns its result.
 */
suspend fun s_2.await(handler: g_2): Any? = coroutineScope {
    // The result is untyped, so callers must cast it themselves.
    h_2.a(this@await, handler)
}
