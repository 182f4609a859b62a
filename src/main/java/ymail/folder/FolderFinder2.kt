/*
 * Answers folder questions for one account by reading its folder list from YMailDataManager on
 * every call, with nothing cached between calls. Type lookups take the first folder whose type
 * matches, and id lookups compare against fid. When the list is unavailable, lookups return null
 * and checks return false.
 */
package ymail.folder

import account.AccountModel
import app.appeal.FolderType
import jp.co.weltalin.android.ymail.YMailApplication
import app.mail.YMailDataManager
import protocol.ProtocolType

object FolderFinder2 {
    @JvmStatic
    fun findFolderId(accountModel: AccountModel, folderType: FolderType, apiVersion: ProtocolType): String? {
        val folders = YMailDataManager.getFolderList(YMailApplication.getInstance(), accountModel, false) ?: return null
        val folder = folders.find { it.getFolderType() == folderType } ?: return null

        // The id format depends on the protocol: JWS_V3 and IMAP use fid, and every other protocol
        // uses getFolderId.
        return when (apiVersion) {
            ProtocolType.JWS_V3, ProtocolType.IMAP -> folder.fid
            else -> folder.getFolderId()
        }
    }

    @JvmStatic
    fun findFolderName(accountModel: AccountModel, folderType: FolderType): String? {
        val folders = YMailDataManager.getFolderList(YMailApplication.getInstance(), accountModel, false) ?: return null
        // Returns the folder's path rather than a display name, or null if no folder has that
        // type.
        return folders.find { it.getFolderType() == folderType }?.getPath()
    }

    @JvmStatic
    fun isSentOrDraftFolder(accountModel: AccountModel, folderId: String?): Boolean {
        val folders = YMailDataManager.getFolderList(YMailApplication.getInstance(), accountModel, false) ?: return false
        val folder = folders.find { it.fid == folderId }
        // An unknown id leaves folder null, so both comparisons fail and the result is false.
        return folder?.getFolderType() == FolderType.SENT || folder?.getFolderType() == FolderType.DRAFT
    }

    @JvmStatic
    fun isFolderOfType(accountModel: AccountModel, folderId: String?, folderType: FolderType): Boolean {
        val folders = YMailDataManager.getFolderList(YMailApplication.getInstance(), accountModel, false) ?: return false
        return folders.find { it.fid == folderId }?.getFolderType() == folderType
    }

    @JvmStatic
    fun hasFolderOfType(accountModel: AccountModel, folderType: FolderType): Boolean {
        val folders = YMailDataManager.getFolderList(YMailApplication.getInstance(), accountModel, false) ?: return false
        return folders.any { it.getFolderType() == folderType }
    }

    @JvmStatic
    fun isFolderOneOf(accountModel: AccountModel, folderId: String?, vararg folderTypes: FolderType): Boolean {
        val folders = YMailDataManager.getFolderList(YMailApplication.getInstance(), accountModel, false) ?: return false
        val folder = folders.find { it.fid == folderId } ?: return false
        // With no types passed, any returns false; an id that matches no folder also returns
        // false.
        return folderTypes.any { it == folder.getFolderType() }
    }
}
