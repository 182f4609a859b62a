/*
 * Logging contract: a debug flag, plus methods for throwables and arbitrary messages.
 */
package network

interface Logger {
    fun isDebugEnabled(): Boolean
    fun logThrowable(throwable: Throwable)
    fun logMessage(message: Any)
}
