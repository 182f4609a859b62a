/*
 * Pushes a message count for an account to the count repository under a hash key derived from the
 * account's authentication id.
 */
package mail.browsing

import account.AccountHash
import account.AccountModel
import account.uidhash.UidHashResolver
import app.repository.MessageCountRepository
import prefs.PrefsStore

class HighlightNotificationUseCase(
    private val highlightNotificationRepository: MessageCountRepository,
    private val globalConfig: PrefsStore
) {
    private fun createHighlightKey(account: AccountModel): AccountHash {
        // The resolver receives the stored folderOrder map; its callback writes back that map with
        // the new hash pair added.
        return UidHashResolver.resolveUidHash(
            account.authenticationId.value,
            globalConfig.folderOrder,
        ) { global, uidHash ->
            globalConfig.folderOrder = global + Pair(uidHash.first, uidHash.second.value)
        }
    }

    /**
     * The key is resolved again on every call, then size is passed to prefetchMessages under it.
     */
    suspend fun updateHighlightNotifications(account: AccountModel, size: Int) {
        val key = createHighlightKey(account)
        highlightNotificationRepository.prefetchMessages(key, size)
    }
}
