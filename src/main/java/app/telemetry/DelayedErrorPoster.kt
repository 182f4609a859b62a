/*
 * Reports a throwable to the crash reporter after a delay and keeps at most one report pending.
 * Scheduling again replaces the earlier report, and cancel drops it. Every method, including the
 * posted report, locks on the instance.
 */
package app.telemetry

import android.os.Handler
import app.mail.util.CrashReporter

class DelayedErrorPoster {
    private val handler = Handler()
    private var pendingTask: Runnable? = null

    @Synchronized
    private fun reportError(throwable: Throwable) {
        CrashReporter.recordError(throwable)
        pendingTask = null
    }

    @Synchronized
    fun cancel() {
        pendingTask?.let { handler.removeCallbacks(it) }
        pendingTask = null
    }

    @Synchronized
    fun scheduleError(throwable: Throwable, delayMillis: Long) {
        // dedup & wait
        pendingTask?.let { handler.removeCallbacks(it) }
        val task = Runnable { reportError(throwable) }
        handler.postDelayed(task, delayMillis)
        pendingTask = task
    }
}
