package mail.detail

import app.appeal.FolderDataModel

// メール一覧APITaskの取得結果
data class MessageListResultModel(
    // フォルダリスト
    val folders: List<FolderDataModel>? = null,
    // メール一覧最大件数
    val totalMatches: Int? = null,
    // メール件数
    val responseMessageCount: Int? = null,
    // メール一覧
    val messages: List<MessageListDataModel>? = null,
    // 追加メールUIDリスト
    val addedMailUidList: List<String>? = null,
    // 追加メール件数
    val addedMessageCount: Int = 0,
    // フォルダのメール一覧と異なるフォルダ
    val diffFolderIdList: List<String>? = null
)
