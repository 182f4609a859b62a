/*
 * Holds optional folder and mobile-alert details; either field may be null.
 */
package mail.filter.model

data class MessageFilterActionValue(
  val folderActionBean: FolderActionBean?,
  val mobileAlertActionBean: MobileAlertActionBean?
)
