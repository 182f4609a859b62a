package app.mail.dto

/**
 * collaborationId is required and non-null; startDate, startTime, url and icon may be null.
 */
data class CollaborationInfoDto(
    val accountId: Long, // アカウントID

    val uid: String, // UID

    val analysisStatus: Int, // 解析結果

    val type: Int, // 種別

    val collaborationId: String, // id

    val registrationStatus: Int, // 登録フラグ

    val startDate: String?, // startDate

    val startTime: String?, // startTime

    val url: String?, // URL

    val icon: String? // icon
)
