/*
 * Deletes every stored notification for one account by wrapping its ID in a one-element array for
 * the DAO.
 */
package app.mail

import jp.co.weltalin.android.infrastructure.database.AppDatabase

class DeleteNotificationByAccountIdStep(
    private val database: AppDatabase,
    private val accountId: Long
) {

    suspend operator fun invoke() {
        database.notificationDao().deleteByAccountIds(longArrayOf(accountId))
    }
}
