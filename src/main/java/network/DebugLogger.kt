/*
 * Implements Logger with isDebugEnabled fixed to false, so both logging methods return without
 * output. getCallerLocation finds the calling frame in the current thread's stack trace.
 */
package network

object DebugLogger : Logger {

    override fun isDebugEnabled(): Boolean = false

    override fun logThrowable(t: Throwable) {
        if (isDebugEnabled()) {
            t.printStackTrace()
        }
    }

    override fun logMessage(message: Any) {
        if (isDebugEnabled()) {
            val callerLocation: String = getCallerLocation()
            message.toString()
        }
    }

    /**
     * Builds a location such as "send(Client.kt:42)". It returns an empty string when no
     * DebugLogger frame exists or nothing follows it.
     */
    fun getCallerLocation(): String {
        val elements = Thread.currentThread().stackTrace
        // The frame right after the deepest DebugLogger frame is the caller.
        val callerElement = elements
            .map { it.className }
            .mapIndexed { index, className -> if (className == DebugLogger::class.java.name) index else null }
            .filterNotNull()
            .maxOrNull()
            ?.let { elements.getOrNull(it + 1) } ?: return ""

        return "${callerElement.methodName}(${callerElement.fileName}:${callerElement.lineNumber})"
    }
}
