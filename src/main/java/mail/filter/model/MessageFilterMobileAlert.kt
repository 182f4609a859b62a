/*
 * Alert destination as an optional address and device id; both nullable.
 */
package mail.filter.model

data class MessageFilterMobileAlert(
  val address: String?,
  val deviceId: String?
)
