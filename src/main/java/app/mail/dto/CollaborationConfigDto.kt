package app.mail.dto

/**
 * All four fields are required; equality includes updatedDate, so otherwise identical configs with
 * different dates compare unequal.
 */
data class CollaborationConfigDto(
    val accountId: Long, // アカウントID

    val type: Int, // 種別

    val status: Int, // 状態

    val updatedDate: Long // 更新日時
)
