/*
 * Holds the process-wide debug switch that ACookieController.init sets, next to the log entry
 * point the library calls.
 */
package app.acookie

object DebugLog {
    var isDebug = false
    fun log(msg: String) {
    }
}
