package app.mail.dto

/**
 * Equality compares accountId, uid and category together; there is no ID field.
 */
data class AssortmentMessageDto(
    val accountId: Long, // アカウントID

    val uid: String, // UID

    val category: String // カテゴリ
)
