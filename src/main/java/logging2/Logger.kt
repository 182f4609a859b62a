package logging2

import android.util.Log

sealed class Logger {
    /**
     * Accepts every log call and ignores all arguments; nothing is recorded anywhere.
     */
    object NullLogger : Logger() {
        fun log(
            tag: String = "Unknown",
            message: String = "Unknown",
            throwable: Throwable? = null
        ) {
            return
        }
    }

    /**
     * Logs the failures of API calls to logcat: the error code, its message and the cause.
     */
    object Api : Logger() {
        private const val TAG = "Api"

        fun log(code: String?, message: String?, throwable: Throwable? = null) {
            Log.w(TAG, "$code: $message", throwable)
        }

        fun logError(code: String?, message: String?, throwable: Throwable? = null) {
            Log.e(TAG, "$code: $message", throwable)
        }
    }
}
