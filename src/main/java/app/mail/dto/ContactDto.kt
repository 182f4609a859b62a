package app.mail.dto

/**
 * id is an Int with no default, and accountId may be null.
 */
data class ContactDto(
    val id: Int, // コンタクトID

    val accountId: Long?, // アカウントID
    val authenticationId: String?, // 認証後のアカウント ID

    val type: Int, // タイプ

    val contactAddress: String, // コンタクトアドレス

    val displayName: String?, // 表示名

    val displayNameSound: String? // 表示名音声
)
