/*
 * Describes one folder and its message counts; total and unread are required, while folderIndex
 * and both soft-deleted counts may be null.
 */
package mail.detail

import mail.model.FolderAssortment

data class MessageFolder(
    val assortments: List<FolderAssortment>,
    val folderId: String,
    val folderIndex: Int?,
    val folderName: String,
    val isSystem: Boolean,
    val softDeleted: Int?,
    val total: Int,
    val unread: Int,
    val unreadSoftDeleted: Int?
    )
