/*
 * Models a load result as one of three subclasses. Loading carries no data, Success carries the
 * data, and Failure carries the error. The companion factories return them typed as the base
 * class. All Loading instances compare equal to each other, while Success and Failure keep
 * identity equality.
 */
package jp

open class LoadState<T>(private val loading: Boolean) {

    class Success<T>(val data: T) : LoadState<T>(false)
    class Failure<T>(e: Throwable) : LoadState<T>(false) {
        val error: Throwable = e
    }

    class Loading<T> : LoadState<T>(true) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // Requires the exact class, so any two Loading objects are equal whatever their type
            // argument.
            if (other?.javaClass != javaClass) return false
            return true
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }
    }

    companion object {
        fun <T> success(data: T): LoadState<T> = Success(data)
        fun <T> error(e: Throwable): LoadState<T> = Failure(e)
        fun <T> loading(): LoadState<T> = Loading()
    }
}
