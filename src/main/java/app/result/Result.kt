/*
 * Models an outcome as either a success value or a stored exception; runCatching turns an
 * exception thrown by a block into a Failure.
 */
package app.result

sealed class Result<out V, out E : Exception> {

    abstract fun getOrThrow(): V

    open fun exceptionOrNull(): E? = null

    data class Success<out V>(val value: V) : Result<V, Nothing>() {
        override fun getOrThrow(): V {
            return value
        }

        override fun toString(): String = "[Success: $value]"
    }

    data class Failure<out E : Exception>(val error: E) : Result<Nothing, E>() {
        override fun exceptionOrNull(): E = error

        /**
         * Rethrows the stored exception itself, not a wrapper around it.
         */
        override fun getOrThrow(): Nothing {
            throw error
        }

        override fun toString(): String = "[Failure: $error]"
    }

    companion object {
        @JvmStatic
        fun <E : Exception> failure(ex: E): Failure<E> {
            return Failure(ex)
        }

        @JvmStatic
        inline fun <V, E : Exception> runCatching(f: () -> V): Result<V, E> {
            return try {
                success(f())
            } catch (ex: Exception) {
                failure(ex as E)
            }
        }

        @JvmStatic
        fun <V> success(v: V): Success<V> {
            return Success(v)
        }
    }
}
