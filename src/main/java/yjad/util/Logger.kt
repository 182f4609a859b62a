/*
 * Wraps Android logging under one fixed tag. Debug, info and verbose output stay off until
 * setEnabled(true) is called, while error and warn always log.
 */
package yjad.util

import android.util.Log

object Logger {

    private const val TAG: String = "YJAdSDK"

    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun debug(msg: String, e: Throwable? = null): Int {
        // Each gated method returns Log's result when enabled and -1 when the message is dropped.
        return if (enabled) {
            Log.d(TAG, msg, e)
        } else {
            -1
        }
    }

    @JvmStatic
    fun error(msg: String, e: Throwable? = null): Int {
        return Log.e(TAG, msg, e)
    }

    @JvmStatic
    fun info(msg: String, e: Throwable? = null): Int {
        return if (enabled) {
            Log.i(TAG, msg, e)
        } else {
            -1
        }
    }

    @JvmStatic
    fun verbose(msg: String, e: Throwable? = null): Int {
        return if (enabled) {
            Log.v(TAG, msg, e)
        } else {
            -1
        }
    }

    @JvmStatic
    fun warn(msg: String, e: Throwable? = null): Int {
        return Log.w(TAG, msg, e)
    }
}
