/*
 * Declares a factory for a seven-argument parser function. create always returns null, so no
 * function is supplied.
 */
package app.transform

import parser.Either
import parser.Failure
import parser.Parser
import parser.Success

object ConverterHolder {

    fun create(): Function7<Parser?, Parser, (Parser, String, Int) -> Either<Failure, Success>, String, String?, String, Int, Either<Failure, Success>>? =
            null
}
