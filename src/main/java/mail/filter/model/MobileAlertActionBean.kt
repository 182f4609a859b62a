package mail.filter.model

/**
 * The value of a filter action that sends a mobile alert.
 */
data class MobileAlertActionBean(
  val value: MobileAlertValue
)
