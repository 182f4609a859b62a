package app.api

/**
 * A task's state: integer progress, an error with ApiResult.Failure's fields, or a completed body.
 */
sealed class TaskState<out T> {
    data class Progress<out T>(val value: Int) : TaskState<T>()
    data class Error<out T>(val code: String, val errorMessage: String, val throwable: Throwable? = null, val errorType: String? = null, val relatedUrl: String? = null) : TaskState<T>()
    data class Completed<out T>(val body: T) : TaskState<T>()
}
