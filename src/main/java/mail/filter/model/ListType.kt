/*
 * Maps the strings "1" and "2" to One and Two, anything else to None.
 */
package mail.filter.model

sealed class ListType(internal val value: String?) {
  object One : ListType("1")
  object Two : ListType("2")
  object None : ListType(null)

  companion object {
    /**
     * Both null and unknown strings like "3" land in None.
     */
    fun fromValue(value: String?): ListType = when (value) {
      One.value -> One
      Two.value -> Two
      else -> None
    }
  }
}
