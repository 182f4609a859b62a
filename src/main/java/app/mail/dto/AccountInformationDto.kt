package app.mail.dto

/**
 * _id defaults to 0 and fromAllowed to false when omitted.
 */
data class AccountInformationDto(
    @get:JvmName("getId")
    val _id: Long = 0, // ID

    val accountId: Long, // アカウントID

    val originalId: String?, // 元のID

    val mailAddress: String, // メールアドレス

    val mailAddressName: String?, // メールアドレス名

    val type: String, // 種別

    @get:JvmName("isFromAllowed")
    val fromAllowed: Boolean = false, // Fromに使用可能なメールアドレス

    val colorIndicator: String?, // カラーインジケーター

    val replyTo: String? // ReplyTo
)
