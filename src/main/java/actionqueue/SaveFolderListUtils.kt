package actionqueue

import account.AccountModel
import android.content.Context
import app.appeal.FolderDataModel
import app.appeal.TelreBexStatus
import app.appeal.TelreBexStatusItem
import app.mail.dto.AssortmentFolderDto
import app.mail.util.AccountPrefsHelper
import app.prefs.AppPrefs

// フォルダ一覧の保存
object SaveFolderListUtils {
    /**
     * Stores the folder list the server returned for the account: known folders are updated, new
     * ones inserted and, unless only moved mails are being saved, folders the server no longer
     * reports are deleted and dropped from the not-notification list. The automatic-organization
     * folders are stored only while organization is allowed.
     *
     * @return ids of the folders whose unread or total count differs from the stored row (new
     * folders included)
     */
    suspend fun saveFoldersInfo(
        context: Context,
        accountModel: AccountModel,
        folders: List<FolderDataModel>,
        moveMail: Boolean,
        status: TelreBexStatusItem?,
        assortmentFolders: List<List<AssortmentFolderDto>>?,
        appPrefs: AppPrefs,
    ): List<String> {
        val accountId = accountModel.accountId.value
        val stored = FolderDataManager.getAccountFolders(context, accountId).associateBy { it.folderId }
        val diffFolderIds = ArrayList<String>()
        for (folder in folders) {
            val folderId = folder.folderId.value
            val old = stored[folderId]
            if (old == null) {
                FolderDataManager.insertFolder(context, folder)
                diffFolderIds.add(folderId)
            } else {
                FolderDataManager.updateFolder(context, folder, folderId)
                if (old.unread != folder.unreadCount || old.total != folder.totalCount) {
                    diffFolderIds.add(folderId)
                }
            }
        }
        if (!moveMail) {
            val currentIds = folders.map { it.folderId.value }
            val removed = stored.keys.filterNot { it in currentIds }
            if (removed.isNotEmpty()) {
                FolderDataManager.deleteFolders(context, accountId, removed.toTypedArray())
            }
            appPrefs.notNotificationFolderIds?.let { ids ->
                AccountPrefsHelper.saveFolderList(appPrefs, ids.filter { it in currentIds })
            }
        }
        if (status?.status == TelreBexStatus.ALLOW && assortmentFolders != null) {
            FolderDataManager.insertAssortmentFolders(context, assortmentFolders.flatten())
        }
        return diffFolderIds
    }
}
