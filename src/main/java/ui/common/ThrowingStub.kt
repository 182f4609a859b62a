package ui.common

/**
 * Its return type is Nothing, so a call fits any expression position.
 */
class ThrowingStub {
    // Always fails with a NullPointerException.
    fun fail(): Nothing = throw NullPointerException()
}
