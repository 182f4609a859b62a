/*
 * Pairs an action kind with its payload of folder or alert details.
 */
package mail.filter.model

data class MessageFilterAction(
  val type: ActionType,
  val value: MessageFilterActionValue
)
