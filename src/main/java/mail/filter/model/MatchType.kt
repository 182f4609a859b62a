/*
 * Chooses whether a filter needs all or any of its criteria, from "ALL" or "ANY".
 */
package mail.filter.model

sealed class MatchType(internal val value: String) {
  object AllMatch : MatchType("ALL")
  object AnyMatch : MatchType("ANY")

  companion object {
    /**
     * Unrecognised strings default to AllMatch.
     */
    fun fromValue(value: String): MatchType = when (value) {
      AllMatch.value -> AllMatch
      AnyMatch.value -> AnyMatch
      else -> AllMatch
    }
  }
}
