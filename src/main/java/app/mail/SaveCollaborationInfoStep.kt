/*
 * Deletes the collaboration info rows for one account and message UID whose type equals the number
 * of the calendar collaboration type; nothing is inserted.
 */
package app.mail

import collaboration.CollaborationType
import app.mail.store.CollaborationInfoDao

internal class SaveCollaborationInfoStep(
    private val collaborationInfoDao: CollaborationInfoDao,
    private val accountId: Long,
    private val uid: String
) {
    suspend operator fun invoke() {
        collaborationInfoDao.deleteByUidAndType(accountId, uid, CollaborationType.CALENDAR.number)
    }
}
