package app.mail.dto

/**
 * id defaults to 0; equality covers every field, so entries differing only in id compare unequal.
 */
data class ActionQueueDto(
    val id: Long = 0, // アクションキューID

    val accountId: Long, // アカウントID

    val folderId: String, // フォルダID

    val uid: String, // UID

    val actionType: Int, // アクション

    val executeStatus: Int, // 実行状態

    val destinationFolderId: String?, // 移動先フォルダID

    val retryCount: Int?, // キュー実行リトライ回数

    val mid: String?, // MID

    val beforeCategory: String?, // 変更前のカテゴリ

    val afterCategory: String?, // 変更後のカテゴリ

    val stateBeforeOperation: Int? // 操作前の状態
)
