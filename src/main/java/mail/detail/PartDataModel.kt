package mail.detail

/**
 * 本文情報データモデル.
 * @param accountId 表示アカウントID
 * @param uid UID
 * @param folderId フォルダID
 * @param partId パートID
 * @param text 本文テキスト
 * @param type タイプ
 * @param subType サブタイプ
 * @param contentId ContentID
 * @param disposition 種別
 * @param fileName ファイル名
 * @param size サイズ
 * @param accountType アカウント種別
 * @param thumbnailUrl サムネイルURL
 * @param downloadUrl ダウンロード用URL
 * @param thumbnailData サムネイル
 * @param attachmentMessage 添付メール
 * @param isTruncated 省略表示か否か
 * @param encoding 文字コード
 * @param isMain 本文か否か
 * @param path パート情報
 */
data class PartDataModel(val accountId: Long,
                         val uid: String,
                         val folderId: String,
                         val partId: String,
                         val text: String?,
                         val type: String,
                         val subType: String,
                         val contentId: String?,
                         val disposition: String?,
                         val fileName: String?,
                         val size: Long,
                         val accountType: Int,
                         val thumbnailUrl: String?,
                         val downloadUrl: String?,
                         val thumbnailData: ByteArray?,
                         val attachmentMessage: MessageDetailDataModel?,
                         val isTruncated: Boolean,
                         val encoding: String?,
                         val isMain: Boolean?,
                         val path: String?)
