/*
 * Persists reminder notifications by turning each scheduleReminder call into one
 * RemindNotificationDto row in the remind notification DAO.
 */
package app.mail.repository

import account.AccountId
import app.mail.dto.RemindNotificationDto
import app.mail.store.RemindNotificationDao
import app.repository.ReminderScheduler
import mail.model.AuthenticationId
import mail.model.FolderId

internal class RemindNotificationRepositoryImpl(
    private val remindNotificationDao: RemindNotificationDao,
) : ReminderScheduler {
    /**
     * Stores one reminder per call. The id wrappers are unwrapped to raw values.
     */
    override suspend fun scheduleReminder(
        accountId: AccountId,
        authenticationId: AuthenticationId,
        folderId: FolderId,
        uid: String,
        mid: String,
        reminderDate: Long,
        fromAddress: String,
        subject: String,
    ) {
        // The single DTO is wrapped in an array to fit the DAO's batch insert. The ids it returns
        // are discarded, so callers never receive the new row id.
        remindNotificationDao.insertAndGetIds(
            remindNotificationDto = arrayOf(
                RemindNotificationDto(
                    accountId = accountId.value,
                    authenticationId = authenticationId.value,
                    subject = subject,
                    fromAddress = fromAddress,
                    uid = uid,
                    folderId = folderId.value,
                    mid = mid,
                    reminderDate = reminderDate,
                ),
            ),
        )
    }
}
