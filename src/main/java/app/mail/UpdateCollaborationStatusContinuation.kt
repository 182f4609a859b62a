/*
 * Stores one collaboration record built from the given AccountStatus, passing it to the DAO insert
 * as a single-element array.
 */
package app.mail

import app.mail4.toCollaborationRecord
import app.mail.store.CollaborationConfigDao
import app.account6.AccountStatus

suspend fun updateUserCollaborationStatus(
    collaborationConfigDao: CollaborationConfigDao,
    accountStatus: AccountStatus
) {
    collaborationConfigDao.insert(
        arrayOf(accountStatus.toCollaborationRecord())
    )
}
