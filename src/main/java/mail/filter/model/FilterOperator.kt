/*
 * String-keyed comparison operators that a criterion pairs with its field.
 */
package mail.filter.model

sealed class FilterOperator(internal val value: String) {
  object Contains : FilterOperator("CONTAINS")
  object NotContains : FilterOperator("NOTCONTAINS")
  object BeginsWith : FilterOperator("BEGINSWITH")
  object EndsWith : FilterOperator("ENDSWITH")

  companion object {
    /**
     * Exact, case-sensitive match; anything else, such as lower-case "contains" or "EQUALS",
     * becomes Contains, so an unknown operator still yields a positive test.
     */
    fun fromValue(value: String): FilterOperator = when (value) {
      Contains.value -> Contains
      NotContains.value -> NotContains
      BeginsWith.value -> BeginsWith
      EndsWith.value -> EndsWith
      else -> Contains
    }
  }
}
