package errors2

import errors.ErrorHandler
import errors.HandlerException

/**
 * Always rethrows the exception it is given.
 */
class ExceptionRethrower<T> : ErrorHandler<T> {
    /**
     * Return type T is never produced; every call ends by throwing ex.
     */
    override suspend fun handle(ex: HandlerException): T {
        throw ex
    }
}
