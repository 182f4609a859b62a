/*
 * Defines debug, info and error logging calls; error calls also carry an exception.
 */
package app.log2

interface Logger {

    fun debug(
        message: String
    )

    fun info(
        message: String
    )

    fun error(
        message: String,
        e: Exception
    )
}
