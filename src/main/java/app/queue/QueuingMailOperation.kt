package app.queue

// 処理キューのデータ
data class QueuingMailOperation(
    val rowId: Long,
    val accountId: Long,
    val authenticationId: String,
    val folderId: String,
    var uid: String,
    val actionType: Int,
    val executeStatus: Int,
    val destinationFolderId: String?,
    val retryCount: Int?,
    val mid: String?,
    // 分類前のカテゴリ情報
    val beforeCategory: String?,
    // 分類後のカテゴリ情報
    val afterCategory: String?,
    // キューを登録する際に対象のメールがどんな状態か
    val stateBeforeOperation: Int?,
    val folderRawName: String?,
    val destinationFolderRawName: String?
)
