/*
 * Holds one shared Logger, a NoOpLogger by default, which only this object can replace.
 */
package app.log2

object LoggerProvider {

    var logger: Logger = NoOpLogger()
        private set
}
