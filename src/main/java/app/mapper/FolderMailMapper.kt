/*
 * Converts folder and notification data between models, API responses and DTOs. Assortment counts
 * and API folder responses become DTOs, with a folder type and system flag derived from the
 * response's type names. FolderDataModel and NotificationDataModel are also mapped back to DTOs.
 * Each function is a pure field mapping with no shared state.
 */
package app.mapper

import app.appeal.FolderApiCommonResponse
import app.appeal.FolderDataModel
import app.appeal.FolderType
import app.appeal.FolderTypeLookup
import app.appeal.InboxTabType
import app.mail.dto.AssortmentFolderDto
import app.mail.dto.FolderDto
import app.mail.dto.NotificationDto
import app.notification.NotificationDataModel
import mail.model.FolderAssortment

/**
 * フォルダ/振り分けフォルダのデータ変換
 */
/**
 * [FolderAssortment]モデルを振り分けフォルダのDTO [AssortmentFolderDto]にマッピングする拡張関数
 *
 * @param accountId アカウントを特定するためのID
 * @param folderId フォルダを特定するためのID
 * @return フォルダのDTO [AssortmentFolderDto]
 */
fun FolderAssortment.toFolderEntity(
    accountId: Long,
    folderId: String
): AssortmentFolderDto =
    AssortmentFolderDto(
        accountId = accountId,
        folderId = folderId,
        category = this.category ?: InboxTabType.UNDEFINED.name,
        total = this.total?.toInt(),
        unread = this.unread?.toInt()
    )

/**
 * APIから取得したフォルダのレスポンス[FolderApiCommonResponse]をDTO [FolderDto]にマッピングするための拡張関数
 *
 * @param accountId アカウントを特定するためのID
 * @return フォルダのDTO [FolderDto]
 */
fun FolderApiCommonResponse.toMailEntity(accountId: Long): FolderDto {
    // Each type name is resolved, UNDEFINED results are dropped, and the one with the lowest enum
    // ordinal wins. For example, names resolving to ordinals 3 and 1 keep the ordinal-1 type. An
    // empty list or only unrecognised names yields null.
    val folderType = this.types
        .map { FolderTypeLookup.findByName(it) }
        .filter { it != FolderType.UNDEFINED }
        .minByOrNull { it.ordinal }
        ?.name
    // A folder is a system folder only when it has at least one type and none of them is the
    // literal "USER". An empty list gives false, and so does ["USER"].
    val isSystemFolder = this.types.isNotEmpty() && "USER" !in this.types
    return FolderDto(
        accountId = accountId,
        folderId = this.id,
        oldFolderId = this.oldV2Fid,
        name = this.name,
        rawName = this.rawName,
        unread = this.unread.toInt(),
        total = this.total.toInt(),
        isSystem = isSystemFolder,
        type = folderType,
        uidNext = this.uidNext
    )
}

/**
 * FolderDataModelをDTO [FolderDto] にマッピングするための拡張関数
 *
 * @return フォルダのDTO [FolderDto]
 */
fun FolderDataModel.toMailEntityFromMessage(): FolderDto {
    // Value classes are unwrapped to raw values, and type is stored by enum name, or null when the
    // model has none. Model fields without a DTO counterpart, such as order, authenticationId and
    // assortments, are dropped.
    return FolderDto(
        accountId = this.accountId.value,
        folderId = this.folderId.value,
        oldFolderId = this.oldFolderName,
        name = this.name,
        rawName = this.rawName,
        unread = this.unreadCount,
        total = this.totalCount,
        isSystem = this.isSystem,
        type = this.type?.name,
        uidNext = this.uidNext
    )
}

/**
 * [NotificationDataModel]を、メールラベルのDTO [NotificationDto]にマッピングするための拡張関数
 *
 * @return メールラベルのDTO [NotificationDto]
 */
fun NotificationDataModel.toLabelEntity(): NotificationDto {
    // _id is always 0L in this mapping. Every other field is copied directly from the model.
    return NotificationDto(
        accountId = this.accountId,
        folderId = this.folderId,
        _id = 0L,
        uid = this.uid,
        mid = this.mid,
        subject = this.subject,
        fromAddress = this.fromAddress,
        folderName = this.folderName,
        displayName = this.displayName
    )
}
