// Stand-in for the in-house click-beacon SDK's tracker (outside code that no Maven package serves).
// It sends nothing: each beacon is written to the log with its id, user agent and parameters.
package common

import android.content.Context
import android.util.Log

object RheaTracker {

    private const val TAG = "RheaTracker"

    /** Records one click beacon [id] sent with [userAgent] and the optional [params]. */
    @JvmStatic
    fun track(context: Context, userAgent: String?, id: String, params: Map<String, String>?) {
        Log.d(TAG, "beacon $id from ${context.packageName} ua=$userAgent params=${params.orEmpty()}")
    }
}
