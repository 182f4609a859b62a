/*
 * Removes the reminder notification settings for the listed message UIDs of one account, keyed by
 * the account model's ID value.
 */
package app.mail

import app.mail.store.RemindNotificationDao
import account.AccountModel

internal class DeleteRemindNotificationSettingStep(
    private val remindNotificationDao: RemindNotificationDao,
    private val account: AccountModel,
    private val uids: Array<String>
) {

    suspend operator fun invoke() {
        remindNotificationDao.deleteByUids(account.accountId.value, uids)
    }
}
