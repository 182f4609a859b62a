/*
 * Streams message details as Flows: a list for several folder ids, or a nullable single entry
 * found by folder and uid or by uid alone.
 */
package mail.search

import kotlinx.coroutines.flow.Flow

interface MessageDetailQuery {
    fun findMessagesByFolderIds(
        accountId: Long,
        vararg folderIds: String
    ): Flow<List<MessageDetailDatabaseViewDto>>

    fun findMessageDetail(
        accountId: Long,
        folderId: String,
        uid: String
    ): Flow<MessageDetailDatabaseViewDto?>

    fun findMessageDetailByUid(
        accountId: Long,
        uid: String
    ): Flow<MessageDetailDatabaseViewDto?>
}
