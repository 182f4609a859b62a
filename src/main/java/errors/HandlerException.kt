package errors

/**
 * The failure handed to an [ErrorHandler], wrapping its cause.
 */
class HandlerException(message: String?, cause: Throwable?) : BaseException(message, cause)
