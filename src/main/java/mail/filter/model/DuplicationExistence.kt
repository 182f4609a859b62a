/*
 * Wraps the integer flag 0 or 1 as the objects Zero and One.
 */
package mail.filter.model

sealed class DuplicationExistence(internal val value: Int) {
  object Zero : DuplicationExistence(0)
  object One : DuplicationExistence(1)

  companion object {
    /**
     * Any other integer, such as 2 or -1, maps to Zero.
     */
    fun fromValue(value: Int): DuplicationExistence = when (value) {
      Zero.value -> Zero
      One.value -> One
      else -> Zero
    }
  }
}
