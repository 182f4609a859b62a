/*
 * Holds the shared Logger, which defaults to DebugLogger; only this object can replace it.
 */
package network

object Loggers {
    var logger: Logger = DebugLogger
        private set
}
