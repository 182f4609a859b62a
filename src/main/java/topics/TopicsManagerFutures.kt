/*
 * Exposes the Topics API through ListenableFuture, for callers that cannot call suspend functions.
 * create returns a wrapper only when TopicsManager.obtain yields a manager, and null otherwise, so
 * callers must check for null before use.
 */
package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import futures.DeferredFutures
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * ListenableFuture version of [TopicsManager].
 *
 * This class is mainly a wrapper for Android 13 [TopicsManager].
 */
abstract class TopicsManagerFutures {
    abstract fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse>

    // Class to wrap android 13 TopicsManager
    private class Api33Ext4JavaImpl(
        private val mTopicsManager: TopicsManager
    ) : TopicsManagerFutures() {
        override fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> {
            // Return a ListenableFuture using a coroutine scope and async.
            val deferred = CoroutineScope(Dispatchers.Default).async {
                mTopicsManager.getTopics(request)
            }
            return DeferredFutures.toListenableFuture(deferred)
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsManagerFutures? {
            val topicsManager = TopicsManager.obtain(context)
            return topicsManager?.let { Api33Ext4JavaImpl(it) }
        }
    }
}
