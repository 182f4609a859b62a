/*
 * Declares the read queries for search-list rows, each scoped to one account and returning a Flow
 * of lists windowed by offset and limit.
 */
package mail.search

import kotlinx.coroutines.flow.Flow

interface MessageListRepository {
    /**
     * Offset defaults to 0 but sits before limit and the vararg uids, so skipping it needs named
     * arguments.
     */
    fun findByFolderIdAndUidList(
        accountId: Long,
        folderId: String,
        offset: Int = 0,
        limit: Int,
        vararg uids: String
    ): Flow<List<SearchListDatabaseViewDto>>

    /**
     * Current, next and previous pages by authenticationId share one signature, so each call
     * passes its own offset.
     */
    fun findPageByAuthenticationId(
        accountId: Long,
        authenticationId: String,
        offset: Int,
        limit: Int
    ): Flow<List<SearchListDatabaseViewDto>>

    fun findNextPageByAuthenticationId(
        accountId: Long,
        authenticationId: String,
        offset: Int,
        limit: Int
    ): Flow<List<SearchListDatabaseViewDto>>

    fun findPreviousPageByAuthenticationId(
        accountId: Long,
        authenticationId: String,
        offset: Int,
        limit: Int
    ): Flow<List<SearchListDatabaseViewDto>>

    /**
     * Matches uids across the whole account, with no folder filter.
     */
    fun findByUidList(
        accountId: Long,
        offset: Int = 0,
        limit: Int,
        vararg uids: String
    ): Flow<List<SearchListDatabaseViewDto>>

    /**
     * Still takes offset and limit despite its name.
     */
    fun findAllByAuthenticationId(
        accountId: Long,
        authenticationId: String,
        offset: Int,
        limit: Int
    ): Flow<List<SearchListDatabaseViewDto>>
}
