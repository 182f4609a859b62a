package errors2

import errors.ErrorHandler

/** Adds nothing to the behaviour that [ErrorHandler] itself provides. */
class EmptyHandler<T> : ErrorHandler<T>
