package errors

/**
 * Decides what a failed call gives back: a value to carry on with, or a rethrow. The default
 * handles nothing and gives null, which leaves the failure to the caller.
 */
interface ErrorHandler<T> {
    suspend fun handle(ex: HandlerException): T? = null
}
