/*
 * Maps action strings to the two action kinds, MoveToFolder and MobileAlert.
 */
package mail.filter.model

sealed class ActionType(internal val value: String) {
  object MoveToFolder : ActionType("MOVETOFOLDER")
  object MobileAlert : ActionType("MOBILEALERT")

  companion object {
    /**
     * Matching is exact and case-sensitive, so "movetofolder" or any unknown string falls back to
     * MoveToFolder.
     */
    fun fromValue(value: String): ActionType = when (value) {
      MoveToFolder.value -> MoveToFolder
      MobileAlert.value -> MobileAlert
      else -> MoveToFolder
    }
  }
}
