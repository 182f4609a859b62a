package mail.detail

import app.appeal.FolderDataModel

// プッシュメール詳細APIタスクの取得結果
data class PushedMessageDetailResultModel (
    // フォルダリスト
    val folders: List<FolderDataModel>? = null,
    // フォルダのメール一覧と異なるフォルダ
    val diffFolderIdList: List<String>? = null,
    // メール一覧
    val messageLists: List<MessageListDataModel>? = null,
    // メール詳細
    val messageDetails: List<MessageDetailDataModel>? = null
)
