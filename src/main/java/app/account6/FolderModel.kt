/*
 * A mutable folder record that joins the API folder-ID contract to display data: name, sort order,
 * unread count, visibility and a FolderType. Callers fill it through setters and then classify it
 * with the predicate methods. Several of those predicates also require the folder to be visible.
 */
package app.account6

import app.appeal.FolderType
import app.appeal.systemFolders
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFidModel

class FolderModel() : AccountProviderBase(), IApiFidModel {
    private var fid: String? = null
    private var name: String? = null
    private var serverName: String? = null
    private var sortOrder = 0
    private var unreadCount = 0
    private var visible = false
    /**
     * Stays UNDEFINED until setFolderType is called.
     */
    private var folderType = FolderType.UNDEFINED
    private var path: String? = null
    private var items: List<Any>? = null

    /**
     * The API folder ID is stored in serverName, not in fid, so setFolderId and setFid write
     * separate fields.
     */
    override fun getFolderId(): String? {
        return serverName
    }

    override fun setFolderId(folderId: String?) {
        this.serverName = folderId
    }

    override fun getFid(): String? {
        return fid
    }

    override fun setFid(fid: String?) {
        this.fid = fid
    }

    fun getName(): String? {
        return name
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun getSortOrder(): Int {
        return sortOrder
    }

    fun setSortOrder(sortOrder: Int) {
        this.sortOrder = sortOrder
    }

    fun getUnreadCount(): Int {
        return unreadCount
    }

    fun setUnreadCount(unreadCount: Int) {
        this.unreadCount = unreadCount
    }

    /**
     * False for zero and for any negative count.
     */
    fun hasUnread(): Boolean = unreadCount > 0

    fun isVisible(): Boolean {
        return visible
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    fun getFolderType(): FolderType {
        return folderType
    }

    fun setFolderType(folderType: FolderType) {
        this.folderType = folderType
    }

    fun getPath(): String? {
        return path
    }

    fun setPath(path: String?) {
        this.path = path
    }

    fun getItems(): List<Any>? {
        return items
    }

    fun isFolderType(folderType: FolderType): Boolean {
        return this.folderType == folderType
    }

    /**
     * True if any argument equals the current type; with no arguments it returns false.
     */
    fun isAnyFolderType(vararg folderTypes: FolderType): Boolean {
        for (targetType in folderTypes) {
            if (targetType == this.folderType) {
                return true
            }
        }
        return false
    }

    /**
     * Unlike the checks below, this one ignores visibility.
     */
    fun isMainOrPromotion(): Boolean {
        return folderType == FolderType.MAIN ||
                folderType == FolderType.PROMOTION
    }

    /**
     * A hidden TRASH or BULK folder yields false.
     */
    fun isTrashOrBulk(): Boolean {
        return visible &&
                (folderType == FolderType.BULK ||
                        folderType == FolderType.TRASH)
    }

    fun isSentOrDraft(): Boolean {
        return visible &&
                (folderType == FolderType.SENT ||
                        folderType == FolderType.DRAFT)
    }

    /**
     * Compares by identity (===) against the folderType of each systemFolders entry and stops at
     * the first match.
     */
    fun isSpecialFolder(): Boolean {
        for (systemFolder in systemFolders) {
            if (folderType === systemFolder.folderType) {
                return true
            }
        }
        return false
    }

    /**
     * A visible folder of any type other than STAR, IMPORTANT or ALL_MAIL counts here, including
     * UNDEFINED.
     */
    fun isRegularFolder(): Boolean {
        return visible &&
                folderType != FolderType.STAR &&
                folderType != FolderType.IMPORTANT &&
                folderType != FolderType.ALL_MAIL
    }
}
