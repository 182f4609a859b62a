/*
 * Folder kinds. ImapFolderComparator sorts by declaration order, so reordering these entries
 * reorders IMAP lists.
 */
package app.appeal

/**
 * フォルダ種別です。宣言順はIMAPフォルダのソート順に使われます。
 *
 */
enum class FolderType {
    INVISIBLE,
    ARCHIVE,
    INBOX,
    DRAFT,
    SENT,
    TRASH,
    SEARCH,
    BULK,
    STAR,
    IMPORTANT,
    ALL_MAIL,
    USER,
    MAIN,
    PROMOTION,
    UNDEFINED
}
