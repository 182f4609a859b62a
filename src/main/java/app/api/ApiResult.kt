package app.api

sealed class ApiResult<out T> {
    /**
     * A plain class, not data, so instances compare by identity.
     */
    class Loading<out T> : ApiResult<T>()
    data class Success<out T>(val body: T) : ApiResult<T>()

    /**
     * A call that succeeded without a body to hand on.
     */
    class Empty<out T> : ApiResult<T>()
    data class Failure<out T>(val code: String, val errorMessage: String, val throwable: Throwable? = null, val errorType: String? = null, val relatedUrl: String? = null) : ApiResult<T>()
}
