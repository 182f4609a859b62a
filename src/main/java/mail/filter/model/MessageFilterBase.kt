/*
 * Full filter settings: alert target, filter list, and a duplication flag with its indexes.
 */
package mail.filter.model

data class MessageFilterBase(
  val mobileAlert: MessageFilterMobileAlert,
  val filters: List<MessageFilter>,
  val duplicationExistence: DuplicationExistence?,
  val duplicationIndex: List<MessageFilterIndex>
)
