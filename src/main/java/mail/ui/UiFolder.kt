package mail.ui

import app.appeal.FolderDataModel
import mail.model.FolderId

/**
 * A folder as the mail list and its drawer show it. User folders nest by their path ("a/b" is
 * one level below "a").
 */
data class UiFolder(
    val id: FolderId,
    val name: String,
    val type: FolderType,
    val unreadCount: Int,
    val depth: Int = DEFAULT_DEPTH,
) {
    enum class FolderType {
        INBOX, MAIN, DRAFT, SENT, SPAM, TRASH, ARCHIVE, STAR, IMPORTANT, ALL_MAIL, PROMOTION, USER, UNDEFINED
    }

    val isUserFolder: Boolean
        get() = type == FolderType.USER

    companion object {
        /** The depth of a folder at the top level. */
        const val DEFAULT_DEPTH = 0
    }
}

/**
 * The visible folders of an account, in the given order.
 */
fun toUiFolders(folders: List<FolderDataModel>): List<UiFolder> =
    folders.filter { it.isVisible }.map { folder ->
        val type = folder.type?.toUiFolderType() ?: UiFolder.FolderType.UNDEFINED
        UiFolder(
            id = folder.folderId,
            name = folder.name,
            type = type,
            unreadCount = folder.unreadCount,
            depth = if (type == UiFolder.FolderType.USER) folder.name.count { it == '/' } else UiFolder.DEFAULT_DEPTH,
        )
    }

private fun app.appeal.FolderType.toUiFolderType(): UiFolder.FolderType = when (this) {
    app.appeal.FolderType.INBOX -> UiFolder.FolderType.INBOX
    app.appeal.FolderType.MAIN -> UiFolder.FolderType.MAIN
    app.appeal.FolderType.DRAFT -> UiFolder.FolderType.DRAFT
    app.appeal.FolderType.SENT -> UiFolder.FolderType.SENT
    app.appeal.FolderType.BULK -> UiFolder.FolderType.SPAM
    app.appeal.FolderType.TRASH -> UiFolder.FolderType.TRASH
    app.appeal.FolderType.ARCHIVE -> UiFolder.FolderType.ARCHIVE
    app.appeal.FolderType.STAR -> UiFolder.FolderType.STAR
    app.appeal.FolderType.IMPORTANT -> UiFolder.FolderType.IMPORTANT
    app.appeal.FolderType.ALL_MAIL -> UiFolder.FolderType.ALL_MAIL
    app.appeal.FolderType.PROMOTION -> UiFolder.FolderType.PROMOTION
    app.appeal.FolderType.USER -> UiFolder.FolderType.USER
    else -> UiFolder.FolderType.UNDEFINED
}

/** The system folders (all but the user's own). */
fun excludeUserFolders(folders: List<UiFolder>): List<UiFolder> = folders.filterNot { it.isUserFolder }

/** The user's own folders. */
fun onlyUserFolders(folders: List<UiFolder>): List<UiFolder> = folders.filter { it.isUserFolder }
