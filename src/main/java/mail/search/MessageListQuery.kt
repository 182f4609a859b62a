/*
 * Declares paged message list lookups that return Flows of list entries; the four range methods
 * take the same account, authentication, folder, offset and limit arguments, so the method name
 * alone picks the query.
 */
package mail.search

import kotlinx.coroutines.flow.Flow

interface MessageListQuery {
    /**
     * Because offset has a default but limit does not, callers relying on the default offset must
     * pass limit by name.
     */
    fun findByFolderIdAndUidList(
        accountId: Long,
        folderId: String,
        offset: Int = 0,
        limit: Int,
        vararg uids: String
    ): Flow<List<MessageListDatabaseViewDto>>

    fun findMessageRange(
        accountId: Long,
        authenticationId: String,
        folderId: String,
        offset: Int,
        limit: Int
    ): Flow<List<MessageListDatabaseViewDto>>

    fun findMessageRangeByFolder(
        accountId: Long,
        authenticationId: String,
        folderId: String,
        offset: Int,
        limit: Int
    ): Flow<List<MessageListDatabaseViewDto>>

    fun findMessageRangeByAuthentication(
        accountId: Long,
        authenticationId: String,
        folderId: String,
        offset: Int,
        limit: Int
    ): Flow<List<MessageListDatabaseViewDto>>

    fun findMessageRangeAll(
        accountId: Long,
        authenticationId: String,
        folderId: String,
        offset: Int,
        limit: Int
    ): Flow<List<MessageListDatabaseViewDto>>
}
