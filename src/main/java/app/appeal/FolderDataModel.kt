/*
 * Immutable record of one mail folder, holding its identity, counts, type, sort order and sync
 * fields, plus a derived visibility flag.
 */
package app.appeal

import account.AccountId
import mail.model.AuthenticationId
import mail.model.FolderAssortment
import mail.model.FolderId

data class FolderDataModel(
    val accountId: AccountId,
    val authenticationId: AuthenticationId,
    val folderId: FolderId,
    val name: String,
    val rawName: String?,
    val oldFolderName: String?,
    val totalCount: Int,
    val unreadCount: Int,
    val type: FolderType?,
    val order: Int,
    val isSystem: Boolean,
    val uidNext: Long?,
    val newestNewMailReceivedDate: Long,
    val assortments: List<FolderAssortment>?
) {
    /**
     * A null type also counts as hidden, so only folders with a known type other than INVISIBLE or
     * ARCHIVE are visible.
     */
    val isVisible: Boolean
        get() = type != null && type != FolderType.INVISIBLE && type != FolderType.ARCHIVE
}
