package state

/**
 * Not a fun interface, so Kotlin lambdas cannot convert to it.
 */
interface Validatable {
    /** Returns whether this is valid. */
    fun isValid(): Boolean
}
