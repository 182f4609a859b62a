/*
 * Schedules a reminder for one message, identified by account, authentication, folder, uid and
 * mid, at reminderDate.
 */
package app.repository

import account.AccountId
import mail.model.AuthenticationId
import mail.model.FolderId

interface ReminderScheduler {
  
  suspend fun scheduleReminder(
    accountId: AccountId,
    authenticationId: AuthenticationId,
    folderId: FolderId,
    uid: String,
    mid: String,
    reminderDate: Long,
    fromAddress: String,
    subject: String
  )
}
