/*
 * Logs at info, warning and error levels; errors also carry their exception.
 */
package app.logging

interface Logger {
    fun logInfo(message: String)
    fun logWarning(message: String)
    fun logError(message: String, e: Exception)
}
