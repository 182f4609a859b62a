package app.auth

import com.github.kittinunf.fuel.core.Deserializable
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.coroutines.await

class AwaitCoroutine(
    private val request: Request,
    private val handler: Deserializable<Any>,
) {
    /**
     * Suspending entry point; the work is delegated to Request.await.
     */
    suspend fun await() = request.await(handler)
}
