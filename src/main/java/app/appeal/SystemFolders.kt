package app.appeal

/**
 * システムフォルダとして扱うフォルダの一覧です（SEARCH、UNDEFINEDは含まない）。
 *
 */
val systemFolders get() = arrayOf(
    SystemFolder.INBOX,
    SystemFolder.MAIN,
    SystemFolder.PROMOTION,
    SystemFolder.DRAFT,
    SystemFolder.SENT,
    SystemFolder.SPAM,
    SystemFolder.TRASH
)
