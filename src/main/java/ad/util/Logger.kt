package ad.util

import android.util.Log

/**
 * Logger of the ad measurement and native ad code: each call writes one line to logcat under the
 * ad SDK's tag, at the level its name gives.
 */
object Logger {
    private const val TAG = "YJAdSDK"

    fun verbose(message: String) {
        Log.v(TAG, message)
    }

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }
}

fun debug(message: String) = Logger.debug(message)

fun info(message: String) = Logger.info(message)
