/*
 * Runs a listener-driven loop once on the given executor, repeating about every period
 * milliseconds until the listener declines or the state leaves Running or Paused. A volatile
 * StateHolder is the only state shared between callers and the worker thread: cancel writes it,
 * and the loop rereads it on each pass. StateTracker compares successive states to fire the pause
 * and resume callbacks, while PeriodTimer subtracts the time a pass took from the period. Calls
 * run in the order onStarted, then repeated shouldContinue, then onFinished, or onError if
 * anything throws.
 */
package app.periodic

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import network.Loggers
import org.json.JSONException

class PeriodicTaskRunner(
    private val executor: ExecutorService,
) {
    private val state = StateHolder()

    fun isRunning() = state.isRunning

    private fun isPaused() = state.isPaused

    fun cancel() {
        synchronized(state) {
            state.state = State.Canceled
        }
    }

    fun start(
        listener: Listener,
        period: Long,
    ) = apply {
        // Only a New runner starts, so a second start call, or one after cancel, returns this
        // without queueing work.
        if (state.state != State.New) {
            return@apply
        }

        state.state = State.Running

        executor.execute {
            try {
                listener.onStarted(state)

                val timer = PeriodTimer()
                val tracker = StateTracker(state.state, listener)

                // The loop ends once the state is Canceled, Stopped or Finished, and onFinished
                // below still runs after that normal exit.
                while (isRunning() || isPaused()) {
                    timer.markTick()
                    tracker.advance(state.state)

                    // Paused passes skip shouldContinue but still sleep, so the loop checks the
                    // state once per period until it resumes or ends.
                    if (tracker.current == State.Paused) {
                        timer.sleepRemaining(period)
                        continue
                    }

                    if (!listener.shouldContinue(state)) {
                        state.state = State.Finished
                        break
                    }

                    // Checked again because cancel may have run during shouldContinue, in which
                    // case the loop exits without waiting a period.
                    if (state.isRunning) {
                        timer.sleepRemaining(period)
                    }
                }

                listener.onFinished(state)
            } catch (throwable: Throwable) {
                Loggers.logger.logThrowable(throwable)
                listener.onError(state, throwable)
                state.state = State.Finished
            }
        }
    }

    companion object {
        private val SHARED_EXECUTOR = Executors.newSingleThreadExecutor()

        fun create(executor: ExecutorService) = PeriodicTaskRunner(executor)
    }

    enum class State {
        New,
        Running,
        Canceled,
        Paused,
        Stopped,
        Finished,
    }

    class StateTracker(
        current: State,
        private val listener: Listener?,
    ) {
        var current: State = current
            private set
        /**
         * Starts equal to current, so a first advance to the same state fires no callback.
         */
        private var previous: State = current

        val isPausing: Boolean
            get() = previous == State.Running && current == State.Paused

        val isResuming: Boolean
            get() = previous == State.Paused && current == State.Running

        fun advance(newState: State) {
            previous = current
            current = newState

            if (isPausing) {
                listener?.onPause()
            }

            if (isResuming) {
                listener?.onResume()
            }
        }
    }

    class StateHolder {
        @Volatile
        var state: State = State.New
        val isPaused
            get() = state == State.Paused
        val isRunning
            get() = state == State.Running
    }

    class PeriodTimer {
        private var lastTickMillis = 0L

        @Throws(InterruptedException::class)
        fun sleepRemaining(periodMillis: Long) {
            val now = System.currentTimeMillis()
            // With period 1000, a pass that took 300 ms sleeps 700, and one that took 1200 ms
            // gives remaining -200, which is clamped to 0.
            val remaining = periodMillis - (now - lastTickMillis)
            Thread.sleep(if (remaining < 0L) 0L else remaining)
        }

        fun markTick() {
            lastTickMillis = System.currentTimeMillis()
        }
    }

    interface Listener {
        @Throws(JSONException::class)
        fun onStarted(state: StateHolder)

        fun onError(
            state: StateHolder,
            cause: Throwable,
        )

        @Throws(JSONException::class)
        fun onFinished(state: StateHolder)

        @Throws(JSONException::class)
        fun shouldContinue(state: StateHolder): Boolean

        fun onPause() {
        }

        fun onResume() {
        }
    }
}
