/*
 * Keeps a per-account count in the highlight notification data store, keyed by the account hash's
 * value. One method writes the count and the other observes it as a flow.
 */
package app.mail.repository

import account.AccountHash
import app.datastore.highlightnotification.HighlightNotificationDataStore
import app.repository.MessageCountRepository
import kotlinx.coroutines.flow.Flow as Flow2

internal class HighlightNotificationRepositoryImpl(
    private val highlightNotificationDataStore: HighlightNotificationDataStore,
) : MessageCountRepository {
    override fun getMessageCount(identifier: AccountHash): Flow2<Int> =
        highlightNotificationDataStore.observeSize(identifier.value)

    override suspend fun prefetchMessages(
        identifier: AccountHash,
        size: Int,
    ) {
        // Only stores the given size; no messages are loaded here.
        highlightNotificationDataStore.saveSize(identifier.value, size)
    }
}
