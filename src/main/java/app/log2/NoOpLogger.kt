/*
 * Implements Logger by discarding every message and exception, so each call just returns Unit.
 */
package app.log2

class NoOpLogger : Logger {

    override fun debug(
        message: String
    ) = Unit

    override fun info(
        message: String
    ) = Unit

    override fun error(
        message: String,
        e: Exception
    ) = Unit
}
