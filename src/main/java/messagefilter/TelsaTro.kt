/*
 * Declares account and mailbox message-filter operations: an unread-count stream, plus suspending
 * calls to fetch mailbox info, trim messages to a size and filter a list of MessageFilter values.
 */
package messagefilter

import account.AccountHash
import account.AccountModel
import kotlinx.coroutines.flow.Flow
import mail.filter.model.MessageFilter
import mail.filter.model.MessageFilterBase

interface TelsaTro {
    /**
     * Returns a Flow, so collectors may receive more than one count over time.
     */
    fun observeUnreadCount(identifier: AccountHash): Flow<Int>

    suspend fun fetchMailboxInfo(
        mailboxId: String,
        account: AccountModel,
        secureAccountIdentifier: AccountHash
    ): MessageFilterBase

    suspend fun trimMessages(
        identifier: AccountHash,
        filterSize: Int
    )

    suspend fun filterMessages(
        mailboxId: String,
        account: AccountModel,
        secureAccountIdentifier: AccountHash,
        messageFilters: List<MessageFilter>
    ): List<MessageFilter>

}
