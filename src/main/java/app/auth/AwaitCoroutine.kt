package app.auth

import c5.g_2
import c5.h_2
import c5.s_2

class AwaitCoroutine(
    private val request: s_2,
    private val handler: g_2,
) {
    /**
     * Suspending entry point; the work is delegated to h_2.a.
     */
    suspend fun await() = h_2.a(request, handler)
}
