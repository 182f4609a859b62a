package mail.detail

import app.appeal.FolderApiCommonResponse

// プッシュメール詳細APIレスポンスモデル
data class PushedMessageDetailApiResponseModel(
    // フォルダ共通レスポンス
    val folderResponses: List<FolderApiCommonResponse>?,
    // GetMessage共通レスポンス
    val getMessageApiCommonResponse: List<GetMessageApiCommonResponse>?,
    // メッセージ詳細共通レスポンスMessage
    val message: List<MessageDetailApiCommonResponseMessage>?
)
