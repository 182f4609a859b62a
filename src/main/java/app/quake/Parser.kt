/*
 * Converts one input value into an output, failing with ServiceException.
 */
package app.quake

import app.error.ServiceException

interface Parser<I, O> {
    @Throws(ServiceException::class)
    fun parse(input: I): O
}
