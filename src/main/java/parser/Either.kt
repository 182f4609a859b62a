package parser

/**
 * Holds either a Left or a Right value. Both flags default to false, and each subclass sets only
 * its own flag to true. Reading the side that is not held throws IllegalStateException, so callers
 * should check isLeft or isRight first.
 */
sealed class Either<out L, out R> {
    open val isLeft: Boolean = false

    open val isRight: Boolean = false

    abstract val left: L

    abstract val right: R

    class Left<L, R>(private val value: L) : Either<L, R>() {
        override val isLeft: Boolean = true

        override val left: L
            get() = value

        override val right: R
            get() = throw IllegalStateException("The Either type is not Left.")
    }

    class Right<L, R>(private val value: R) : Either<L, R>() {
        override val isRight: Boolean = true

        override val left: L
            get() = throw IllegalStateException("The Either type is not Right.")

        override val right: R
            get() = value
    }
}
