package app.mail.dto

/**
 * There is no ID field, so equality depends on all five values; total and unread may be null.
 */
data class AssortmentFolderDto(
    val accountId: Long, // アカウントID

    val folderId: String, // フォルダID

    val category: String, // カテゴリ

    val total: Int?, // 合計

    val unread: Int? // 未読
)
