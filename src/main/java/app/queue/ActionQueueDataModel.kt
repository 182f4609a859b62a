package app.queue

// 処理キューのデータ
data class ActionQueueDataModel(
    val rowId: Long,
    val accountId: Long,
    val authenticationId: String,
    var folderId: String,
    var uid: String,
    val actionType: Int,
    val executeStatus: Int,
    val destinationFolderId: String? = null,
    val retryCount: Int? = null,
    val mid: String? = null,
    // 分類前のカテゴリ情報
    val beforeCategory: String? = null,
    // 分類後のカテゴリ情報
    val afterCategory: String? = null,
    // キューを登録する際に対象のメールがどんな状態か
    val stateBeforeOperation: Int? = null,
    val folderRawName: String? = null,
    val destinationFolderRawName: String? = null,
)
