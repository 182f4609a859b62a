/*
 * Gives suspend helpers over the app database's folder, assortment-folder and message-detail DAOs,
 * keyed by account ID. Each read takes the first value a DAO Flow emits, so callers get a one-time
 * snapshot instead of a live stream. Every call fetches the database anew through DatabaseProvider
 * and keeps no state of its own, so calls need no set order. The update path changes a folder only
 * when a row for the target folder ID is already stored, and does nothing otherwise.
 */
package actionqueue

import android.content.Context
import app.appeal.FolderDataModel
import app.appeal.InboxTabType
import app.appeal.SystemFolder
import app.mail.dto.AssortmentFolderDto
import app.mail.dto.FolderDto
import app.mapper.toMailEntityFromMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import mail.search.MessageDetailDatabaseViewDto

// フォルダ情報関連
object FolderDataManager {
    /**
     * フォルダを削除
     *
     * @param context
     * @param accountId
     * @param removeFolderIds
     */
    suspend fun deleteFolders(context: Context, accountId: Long, removeFolderIds: Array<String>) {
        DatabaseProvider.getDatabase(context).folderDao()
            .deleteByFolderIds(accountId, removeFolderIds)
    }

    /**
     * 振り分けフォルダ情報のデータを取得
     *
     * @param context
     * @param accountId
     * @param folderId
     * @return 結果
     */
    suspend fun getChildFolders(
        context: Context,
        accountId: Long,
        folderId: String?
    ): List<AssortmentFolderDto> {
        // first() suspends until the Flow emits once and then stops collecting; a null folderId is
        // passed to the DAO unchanged.
        return DatabaseProvider.getDatabase(context).assortmentFolderDao()
            .observeByAccountAndFolder(accountId, folderId).first()
    }

    /**
     * フォルダ情報を取得
     *
     * @param context
     * @param accountId
     * @return フォルダのリスト
     */
    suspend fun getAccountFolders(
        context: Context,
        accountId: Long
    ): List<FolderDto> {
        return DatabaseProvider.getDatabase(context).folderDao()
            .observeByAccountId(accountId).first()
    }

    /**
     * フォルダ IDs からメール情報を取得
     *
     * @param context
     * @param accountId
     * @param folderIds
     * @return 検索結果
     */
    suspend fun getFoldersByIds(
        context: Context,
        accountId: Long,
        folderIds: Array<String>
    ): List<MessageDetailDatabaseViewDto> {
        // The array is spread into the DAO's vararg, so an empty folderIds array passes no IDs at
        // all.
        return DatabaseProvider.getDatabase(context).messageDetailDatabaseViewDao()
            .findMessagesByFolderIds(accountId, *folderIds).first()
    }

    /**
     * フォルダ情報を取得
     *
     * @param context
     * @param accountId
     * @param folderId
     * @return 対象フォルダ
     */
    suspend fun getTargetFolder(
        context: Context,
        accountId: Long,
        folderId: String
    ): FolderDto? {
        // This reads every folder of the account and filters in memory rather than querying by
        // folder ID.
        val folders =
            DatabaseProvider.getDatabase(context).folderDao().observeByAccountId(accountId).first()
        // If several rows share the folder ID, the last one in DAO order wins; null means no
        // match.
        return folders.lastOrNull { fd -> fd.folderId == folderId }
    }


    /**
     * 自動振り分けフォルダ情報の追加
     *
     * @param context
     * @param assortmentFolderDtoList
     */
    suspend fun insertAssortmentFolders(
        context: Context,
        assortmentFolderDtoList: List<AssortmentFolderDto>
    ) {
        // マイメールと特別ではフォルダのみ振り分けフォルダに追加する
        val targetList = assortmentFolderDtoList.filter { dto ->
            dto.category == InboxTabType.MAIN.attribute || dto.category == InboxTabType.PROMOTION.attribute
        }
        // When no DTO has a MAIN or PROMOTION category, the spread is empty and the DAO gets zero
        // rows.
        DatabaseProvider.getDatabase(context).assortmentFolderDao()
            .insertAssortmentFolders(*targetList.toTypedArray())
    }

    /**
     * フォルダ情報を追加
     *
     * @param context
     * @param folder
     */
    suspend fun insertFolder(
        context: Context,
        folder: FolderDataModel
    ) {
        // The model is mapped to a database entity by toMailEntityFromMessage before it is
        // inserted.
        DatabaseProvider.getDatabase(context).folderDao().insert(folder.toMailEntityFromMessage())
    }

    /**
     * フォルダ情報を更新
     *
     * @param context
     * @param updateFolderData
     * @param targetFolderId
     */
    suspend fun updateFolder(
        context: Context,
        updateFolderData: FolderDataModel,
        targetFolderId: String
    ) {
        val folderDao = DatabaseProvider.getDatabase(context).folderDao()
        // The stored row is found by the target ID, but the copy below writes the model's folder
        // ID, so that ID can change in the update.
        val folderFirst = folderDao.observeByFolderId(
            updateFolderData.accountId.value,
            targetFolderId
        ).firstOrNull()
        folderFirst?.let { fd ->
            val updateFolderName = if (updateFolderData.isSystem) {
                // For a system folder, the name comes from SystemFolder by type; an unknown type
                // falls back to the model's name.
                SystemFolder.findByType(updateFolderData.type)?.folderName ?: updateFolderData.name
            } else {
                updateFolderData.name
            }
            // copy keeps every column of the stored row that is not listed here.
            val updateFolder = fd.copy(
                folderId = updateFolderData.folderId.value,
                oldFolderId = updateFolderData.oldFolderName,
                name = updateFolderName,
                rawName = updateFolderData.rawName,
                unread = updateFolderData.unreadCount,
                total = updateFolderData.totalCount,
                uidNext = updateFolderData.uidNext
            )
            folderDao.update(updateFolder)
        }
    }
}
