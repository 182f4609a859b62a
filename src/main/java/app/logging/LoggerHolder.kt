/*
 * Shares one logger, a NoOpLogger at first; its setter is private here.
 */
package app.logging

object LoggerHolder {
    const val maxLevel = 8
    var logger: Logger = NoOpLogger()
        private set
}
