/*
 * Implements a refresh as a wipe: refreshAll removes every cached inbox service through the DAO.
 */
package app.mail.repository

import app.mail.store.InboxServiceDao
import app.repository.RefreshableRepository

/**
 * Deletes all cached inbox services
 */
internal class InboxServicesCleaner(
    private val inboxServicesDao: InboxServiceDao
) : RefreshableRepository {

    override suspend fun refreshAll() {
        inboxServicesDao.deleteAll()
    }
}
