package app.mail.repository

import app.appeal.FolderDataModel
import app.appeal.SystemFolder
import app.mail.dto.NotificationDto
import app.notification.CyvaNoNewMailCommonResponse

/**
 * Maps the response to a notification entity. A system folder takes the name of its
 * [SystemFolder] type when that type is known.
 */
fun CyvaNoNewMailCommonResponse.toFolderEntity(accountId: Long, folders: List<FolderDataModel>) = buildFolderEntity(this, accountId, folders)

private fun buildFolderEntity(response: CyvaNoNewMailCommonResponse, accountId: Long, folders: List<FolderDataModel>) = with(response) {
    // Folders are matched on the id value. If none matches, the response's own folder name is
    // kept.
    val folder = folders.firstOrNull { it.folderId.value == folderId }
    val resolvedFolderName = when {
        folder == null -> folderName
        // A system folder whose type findByType cannot resolve falls back to the folder model's
        // stored name.
        folder.isSystem -> SystemFolder.findByType(folder.type)?.folderName ?: folder.name
        else -> folderName
    }
    NotificationDto(
        _id = 0L,
        accountId = accountId,
        folderId = folderId,
        uid = uid,
        mid = uid,
        subject = subject,
        fromAddress = fromAddress,
        folderName = resolvedFolderName,
        displayName = displayName ?: fromAddress
    )
}
