/*
 * Serializable wake-up entry: either marker object Empty or Skipped, or Content holding one hour,
 * texts, icons, launch information, account and log.
 */
package app.wakeup

import account.AccountModel
import java.io.Serializable

sealed interface WakeUpEntry : Serializable {

    object Empty : WakeUpEntry

    object Skipped : WakeUpEntry

    /**
     * @param [contentNumber] 通知番号
     */
    data class Content(
        val contentNumber: WakeUpContentNumber,
        val accountModel: AccountModel,
        val title: WakeUpText,
        val summary: WakeUpText,
        val launch: WakeUpLaunchInformation,
        val normalIconUrl: WakeUpIconUrl?,
        val largeIconUrl: WakeUpIconUrl?,
        val hour: WakeUpHour,
        val log: WakeUpLog,
    ) : WakeUpEntry
}
