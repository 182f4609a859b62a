/*
 * One named filter: its index, match mode, criteria to test, and actions.
 */
package mail.filter.model

data class MessageFilter(
  val index: MessageFilterIndex,
  val name: String,
  val matchType: MatchType,
  val actions: List<MessageFilterAction>,
  val criterionList: List<MessageFilterCriterion>
)
