/*
 * Keeps one shared fixed-size thread pool for background tasks, created lazily on the first
 * submit. Every member that touches the pool reference is synchronized on the object, so creating
 * and replacing it happen one call at a time.
 */
package yjad.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

internal object TaskExecutor {

    private var executor: ExecutorService? = null

    @JvmStatic
    @Synchronized
    fun submit(runnable: Runnable): Future<*>? {
        if (executor == null) {
            initialize()
        }
        return executor?.submit(runnable)
    }

    @Synchronized
    fun initialize() {
        initExecutor()
    }

    @JvmStatic
    @Synchronized
    fun initExecutor(
        corePoolSize: Int = CPU_COUNT
    ) {
        // The default corePoolSize is CPU_COUNT, which is -1, so a call without arguments gives a
        // pool of CORE_POOL_SIZE (4) threads. Any positive value is used as the thread count.
        executor = if (corePoolSize <= 0) {
            Executors.newFixedThreadPool(CORE_POOL_SIZE)
        } else {
            Executors.newFixedThreadPool(corePoolSize)
        }
    }

    @Synchronized
    fun isActive(): Boolean {
        if (executor == null) {
            return false
        }

        // A stopped executor is dropped so that the next submit creates a new one
        if (executor?.isShutdown != false || executor?.isTerminated == true) {
            executor = null
            return false
        }

        return true
    }

    private const val CPU_COUNT = -1

    private const val CORE_POOL_SIZE = 4
}
