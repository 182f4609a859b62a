package mail.filter.model

/**
 * The text of a mobile alert action, as the filter API sends it.
 */
data class MobileAlertValue(val value: String?) {
  companion object {
    fun from(value: String?): MobileAlertValue = MobileAlertValue(value)
  }
}
